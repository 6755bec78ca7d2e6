/* Stand-in for the Android support library's Fragment: a part of the screen with its own view. */
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    FragmentActivity mActivity;
    View mView;
    String mTag;
    boolean mAdded;

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public final boolean isAdded() {
        return mAdded;
    }

    /**
     * When not attached, this throws NullPointerException in this stub, whereas the support
     * library throws IllegalStateException.
     */
    public final Resources getResources() {
        return mActivity.getResources();
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
