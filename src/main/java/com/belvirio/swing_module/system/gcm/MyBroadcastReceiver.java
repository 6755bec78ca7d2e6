/*
 * Forwards each received intent unchanged to GCMIntentService.runIntentInService and does no work
 * of its own.
 */
package com.belvirio.swing_module.system.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 푸시(com.google.android.c2dm.intent.RECEIVE)를 받아 GCMIntentService 에 넘긴다.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GCMIntentService.runIntentInService(context, intent);
    }
}
