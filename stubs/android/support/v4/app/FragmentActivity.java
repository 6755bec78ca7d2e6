/* Stand-in for the Android support library's FragmentActivity: an Activity that hosts Fragments. */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    /** The back key closes the last fragment put on the back stack first. */
    @Override
    public void onBackPressed() {
        if (!mFragments.popLast()) {
            super.onBackPressed();
        }
    }
}
