/* Stand-in for Crosswalk's XWalkNavigationHistory: the URLs a view has loaded and where it stands. */
package org.xwalk.core;

import java.util.ArrayList;

/**
 * Unlike Crosswalk's history, which also offers size(), getItemAt() and getCurrentIndex(), this
 * stub only keeps a URL list and current index.
 */
public class XWalkNavigationHistory {

    public enum Direction { BACKWARD, FORWARD }

    private final XWalkView mView;
    final ArrayList<String> mUrls = new ArrayList<String>();
    int mIndex = -1;

    XWalkNavigationHistory(XWalkView view) {
        mView = view;
    }

    void add(String url) {
        while (mUrls.size() > mIndex + 1) {
            mUrls.remove(mUrls.size() - 1);
        }
        mUrls.add(url);
        mIndex++;
    }

    String current() {
        return mIndex < 0 ? null : mUrls.get(mIndex);
    }

    public boolean canGoBack() {
        return mIndex > 0;
    }

    public boolean canGoForward() {
        return mIndex < mUrls.size() - 1;
    }

    public void navigate(Direction direction, int steps) {
        int index = mIndex + (direction == Direction.FORWARD ? steps : -steps);
        if (index >= 0 && index < mUrls.size()) {
            mIndex = index;
            mView.loadEntry(current());
        }
    }

    /** Clears the history but for the current entry. */
    public void clear() {
        if (mIndex >= 0) {
            String url = current();
            mUrls.clear();
            mUrls.add(url);
            mIndex = 0;
        }
    }
}
