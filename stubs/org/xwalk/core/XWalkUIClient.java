/* Stand-in for Crosswalk's XWalkUIClient: the callbacks a view makes on page and window events. */
package org.xwalk.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

public class XWalkUIClient {

    public enum InitiateBy { BY_USER_GESTURE, BY_JAVASCRIPT }
    public enum JavascriptMessageType { JAVASCRIPT_ALERT, JAVASCRIPT_CONFIRM, JAVASCRIPT_PROMPT, JAVASCRIPT_BEFOREUNLOAD }
    public enum ConsoleMessageType { DEBUG, ERROR, LOG, INFO, WARNING }
    public enum LoadStatus { FINISHED, FAILED, CANCELLED }

    public XWalkUIClient(XWalkView view) {
    }

    /** Returns true when the client gave callback a new view for the window. */
    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        return false;
    }

    public void onIconAvailable(XWalkView view, String url, Message startDownload) {
    }

    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
    }

    public void onRequestFocus(XWalkView view) {
    }

    /** As in Crosswalk, a page closing its window finishes the view's activity. */
    public void onJavascriptCloseWindow(XWalkView view) {
        if (view.mActivity != null) {
            view.mActivity.finish();
        }
    }

    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url,
                                           String message, String defaultValue, XWalkJavascriptResult result) {
        // Shows no dialog and returns false; Crosswalk's default shows one.
        return false;
    }

    /**
     * Leaves the window as is; Crosswalk's default toggles its fullscreen flag.
     */
    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
    }

    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return false;
    }

    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
    }

    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId,
                                    ConsoleMessageType messageType) {
        return false;
    }

    public void onReceivedTitle(XWalkView view, String title) {
        view.mTitle = title;
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    /** Starts a file chooser; the view's onActivityResult hands the chosen file to uploadFile. */
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        view.showFileChooser(uploadFile, acceptType);
    }
}
