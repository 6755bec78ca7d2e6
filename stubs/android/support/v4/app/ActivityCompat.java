/* Stand-in for the Android support library's ActivityCompat: runtime permissions, handed on to the framework. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike ActivityCompat, there is no below-API-23 path that answers the callback directly.
        activity.requestPermissions(permissions, requestCode);
    }
}
