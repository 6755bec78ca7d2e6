/*
 * Connects a Crosswalk XWalkView's resource events to the app. Progress goes to an optional
 * listener. A finished load notifies the view control and, for the main view only, the hosting
 * activity. Each URL the view is about to load is first offered to SwingCallHandler.
 */
package com.belvirio.swing.ui.control.ckwebview.ckwebview;

import android.app.Activity;

import com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface;
import com.belvirio.swing_module.system.control.view.SwingCallHandler;
import com.belvirio.swing_module.system.control.view.SwingCallHandlerResult;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class SwingCkWebClient extends XWalkResourceClient {

    public interface SwingWebViewProgressChangeInterface {
        void onProgressChanged(XWalkView view, int progressInPercent);
    }

    private Activity mActivity;
    private SwingCkWebViewControl mControl;
    /**
     * Optional; progress events are dropped until it is set.
     */
    private SwingWebViewProgressChangeInterface mProgressChangeInterface;

    public SwingCkWebClient(XWalkView view, Activity activity, SwingCkWebViewControl control) {
        super(view);
        mActivity = activity;
        mControl = control;
    }

    public void setProgressChangeInterface(SwingWebViewProgressChangeInterface progressChangeInterface) {
        mProgressChangeInterface = progressChangeInterface;
    }

    @Override
    public void onProgressChanged(XWalkView view, int progressInPercent) {
        if (mProgressChangeInterface != null) {
            mProgressChangeInterface.onProgressChanged(view, progressInPercent);
        }
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        // The control hears about every view that finishes, sub-views included; only the main view
        // also reaches the activity, and only when the activity implements
        // SwingWebViewChangeInterface.
        mControl.webViewChange(view);
        if (view == mControl.getMainWebView() && mActivity instanceof SwingWebViewChangeInterface) {
            ((SwingWebViewChangeInterface) mActivity).webViewChange(view);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        SwingCallHandlerResult result = SwingCallHandler.CallActivityFromURI(url, mActivity);
        // True stops the view from loading the URL itself; a null result or false lets the load go
        // ahead.
        return result != null && result.getResult();
    }
}
