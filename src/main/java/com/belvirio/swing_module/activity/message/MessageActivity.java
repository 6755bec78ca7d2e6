/*
 * Shows the message extra of its starting intent in a dialog through SwingAndroidUtils; it sets no
 * layout of its own.
 */
package com.belvirio.swing_module.activity.message;

import android.app.Activity;
import android.os.Bundle;

import com.belvirio.swing_module.system.utils.SwingAndroidUtils;

/**
 * 알림 메세지를 보여주고 확인 시 닫는 Activity.
 */
public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwingAndroidUtils.showFinishSwingDialog(getIntent().getStringExtra("message"), this);
    }
}
