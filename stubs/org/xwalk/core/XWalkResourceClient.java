/* Stand-in for Crosswalk's XWalkResourceClient: the callbacks a view makes while loading. */
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    /** Asked for navigations the page starts; true means the client took the URL over. */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
