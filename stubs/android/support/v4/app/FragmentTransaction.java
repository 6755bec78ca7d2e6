/* Stand-in for the Android support library's FragmentTransaction: adds fragments' views to containers. */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager mManager;
    final List<Fragment> mFragments = new ArrayList<Fragment>();
    private final List<Integer> mContainerIds = new ArrayList<Integer>();
    private boolean mAddToBackStack;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        fragment.mTag = tag;
        mFragments.add(fragment);
        mContainerIds.add(containerViewId);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /** Animations are not played. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        if (fragment.mView != null) fragment.mView.setVisibility(View.VISIBLE);
        return this;
    }

    /** Runs the transaction at once: each fragment's view goes into its container. */
    public int commit() {
        // The support library's commit only schedules the work on the main thread and throws
        // IllegalStateException when commit is called twice. This stub adds the views before
        // returning and accepts repeated commits.
        FragmentActivity activity = mManager.mActivity;
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            ViewGroup container = (ViewGroup) activity.findViewById(mContainerIds.get(i));
            fragment.mActivity = activity;
            fragment.mAdded = true;
            mManager.mAdded.add(fragment);
            fragment.mView = fragment.onCreateView(activity.getLayoutInflater(), container, null);
            if (fragment.mView != null) {
                if (container != null) container.addView(fragment.mView);
                fragment.onViewCreated(fragment.mView, null);
            }
        }
        if (mAddToBackStack) {
            mManager.mBackStack.add(this);
            return mManager.mBackStack.size() - 1;
        }
        return -1;
    }
}
