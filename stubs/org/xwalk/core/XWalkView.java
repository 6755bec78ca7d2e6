/* Stand-in for Crosswalk's XWalkView: a view that renders nothing. It keeps the URL loaded, the
 * title, a navigation history and the JavaScript interfaces added, and calls its clients'
 * callbacks on each load the way the engine does. A page's own actions are driven with
 * clickLink (a link click), openWindow (window.open), closeWindow (window.close) and
 * chooseFile (an <input type="file">). */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class XWalkView extends FrameLayout {

    public static final int RELOAD_NORMAL = 0;
    static final int FILE_CHOOSER_REQUEST = 1;

    final Activity mActivity;
    String mTitle;
    ValueCallback<Uri> mFileChooserCallback;
    private final XWalkNavigationHistory mHistory = new XWalkNavigationHistory(this);
    private final HashMap<String, Object> mJavascriptInterfaces = new HashMap<String, Object>();
    private XWalkUIClient mUIClient = new XWalkUIClient(this);
    private XWalkResourceClient mResourceClient = new XWalkResourceClient(this);
    private XWalkDownloadListener mDownloadListener;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public XWalkView(Context context, Activity activity) {
        super(context);
        mActivity = activity;
    }

    /** Loads url (content, the page source, is not kept: nothing is rendered). */
    public void load(String url, String content) {
        if (url == null || url.isEmpty()) {
            return;
        }
        mHistory.add(url);
        loadEntry(url);
    }

    void loadEntry(String url) {
        mTitle = url;
        mUIClient.onPageLoadStarted(this, url);
        mResourceClient.onLoadStarted(this, url);
        mResourceClient.onProgressChanged(this, 100);
        mResourceClient.onLoadFinished(this, url);
        mUIClient.onPageLoadStopped(this, url, XWalkUIClient.LoadStatus.FINISHED);
    }

    public void reload(int mode) {
        if (getUrl() != null) {
            loadEntry(getUrl());
        }
    }

    public String getUrl() {
        return mHistory.current();
    }

    public String getTitle() {
        return mTitle;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return mHistory;
    }

    public void addJavascriptInterface(Object object, String name) {
        mJavascriptInterfaces.put(name, object);
    }

    /** The object a page reaches as window[name]. */
    public Object getJavascriptInterface(String name) {
        return mJavascriptInterfaces.get(name);
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void setDownloadListener(XWalkDownloadListener listener) {
        mDownloadListener = listener;
    }

    public XWalkDownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    /** No page is fetched: the user agent is not used. */
    public void setUserAgentString(String userAgent) {
    }

    /** A link click in the page: the resource client may take the URL over, else it is loaded. */
    public void clickLink(String url) {
        if (!mResourceClient.shouldOverrideUrlLoading(this, url)) {
            load(url, null);
        }
    }

    /** window.open(url) in the page: the UI client is asked for the new view, which loads url. */
    public void openWindow(final String url) {
        mUIClient.onCreateWindowRequested(this, XWalkUIClient.InitiateBy.BY_JAVASCRIPT, new ValueCallback<XWalkView>() {
            @Override
            public void onReceiveValue(XWalkView view) {
                if (view != null) {
                    view.load(url, null);
                }
            }
        });
    }

    /** window.close() in the page. */
    public void closeWindow() {
        mUIClient.onJavascriptCloseWindow(this);
    }

    /** An <input type="file"> in the page: callback gets the chosen file's Uri (null if none). */
    public void chooseFile(ValueCallback<Uri> callback, String acceptType) {
        mUIClient.openFileChooser(this, callback, acceptType, "");
    }

    void showFileChooser(ValueCallback<Uri> callback, String acceptType) {
        if (mActivity == null) {
            callback.onReceiveValue(null);
            return;
        }
        mFileChooserCallback = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        mActivity.startActivityForResult(Intent.createChooser(pick, null), FILE_CHOOSER_REQUEST);
    }

    /** Hands the file chosen in the chooser started by the UI client's openFileChooser to its callback. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && mFileChooserCallback != null) {
            mFileChooserCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            mFileChooserCallback = null;
        }
    }

    public boolean saveState(Bundle outState) {
        outState.putStringArrayList("xwalk_history", mHistory.mUrls);
        outState.putInt("xwalk_history_index", mHistory.mIndex);
        return true;
    }

    public boolean restoreState(Bundle inState) {
        ArrayList<String> urls = inState == null ? null : inState.getStringArrayList("xwalk_history");
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        mHistory.mUrls.clear();
        mHistory.mUrls.addAll(urls);
        mHistory.mIndex = inState.getInt("xwalk_history_index");
        loadEntry(getUrl());
        return true;
    }

    /** No cache is kept: nothing to clear. */
    public void clearCache(boolean includeDiskFiles) {
    }

    /** Nothing is drawn on a surface of its own: nothing to order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void onDestroy() {
        mJavascriptInterfaces.clear();
        mHistory.mUrls.clear();
        mHistory.mIndex = -1;
        mFileChooserCallback = null;
    }
}
