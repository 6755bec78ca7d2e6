/* Stand-in for Google Play Services' GooglePlayServicesUtil: the push service counts as present on this device. */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** 0 (SUCCESS): the service is available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
