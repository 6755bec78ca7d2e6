/* Stand-in for the Android support library's FragmentManager: the added fragments and the back stack. */
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    final FragmentActivity mActivity;
    final List<Fragment> mAdded = new ArrayList<Fragment>();
    final List<FragmentTransaction> mBackStack = new ArrayList<FragmentTransaction>();

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : mAdded) {
            if (tag != null && tag.equals(fragment.mTag)) return fragment;
        }
        return null;
    }

    /** The added fragments, or null when none is added. */
    public List<Fragment> getFragments() {
        return mAdded.isEmpty() ? null : new ArrayList<Fragment>(mAdded);
    }

    public void popBackStack() {
        popLast();
    }

    /** Undoes the last transaction of the back stack; false when the stack is empty. */
    boolean popLast() {
        if (mBackStack.isEmpty()) return false;
        for (Fragment fragment : mBackStack.remove(mBackStack.size() - 1).mFragments) {
            if (fragment.mView != null && fragment.mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) fragment.mView.getParent()).removeView(fragment.mView);
            }
            fragment.mView = null;
            fragment.mAdded = false;
            mAdded.remove(fragment);
        }
        return true;
    }
}
