/*
 * Handles a WebView's chrome events for SwingWebViewControl. Progress and titles go to a
 * WebViewChromeEventInterface, and new and closed windows go to the control. File pickers become
 * an activity-result request, full-screen video becomes an overlay on the window's decor view, and
 * geolocation prompts become a runtime permission request. File-chooser and permission answers
 * arrive later through the activity, so the pending file callbacks are kept in fields with getters
 * and setters, and the location answer goes through the static permissionCallBackInterface.
 * onShowCustomView and onHideCustomView work as a pair: the second undoes what the first added.
 */
package com.belvirio.swing.ui.control.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvirio.swing.ui.control.webview.handler.WebViewChromeEventInterface;

public class SwingWebChromeClient extends WebChromeClient {

    /**
     * Request codes passed to the activity, which sees them again in its result callbacks and uses
     * them to recognise these answers.
     */
    private static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2;
    private static final int LOCATION_PERMISSION_REQ_CODE = 3;

    /** 웹 페이지가 원하는 권한 요청의 응답 (MainActivity.onRequestPermissionsResult 가 넘겨준다). */
    public static PermissionCallBackInterface permissionCallBackInterface;

    public interface PermissionCallBackInterface {
        void doResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private SwingWebViewControl mControl;
    private WebViewChromeEventInterface mEvent;
    private SwingWebViewControl.ToggledFullscreenCallback mToggledFullscreenCallback;

    /**
     * Pending file-chooser callbacks, reachable through the getters so the answer can be delivered
     * once the chooser activity returns.
     */
    private ValueCallback<Uri> filePathCallbackNormal;
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    /**
     * Non-null exactly while a full-screen custom view is shown; the show and hide methods use it
     * as their state flag.
     */
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private SwingWebViewControl.FullscreenHolder mFullscreenContainer;

    public SwingWebChromeClient(SwingWebViewControl control, WebViewChromeEventInterface event) {
        mControl = control;
        mEvent = event;
    }

    public void setOnToggledFullscreen(SwingWebViewControl.ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    public ValueCallback<Uri> getFilePathCallbackNormal() {
        return filePathCallbackNormal;
    }

    public void setFilePathCallbackNormal(ValueCallback<Uri> filePathCallbackNormal) {
        this.filePathCallbackNormal = filePathCallbackNormal;
    }

    public ValueCallback<Uri[]> getFilePathCallbackLollipop() {
        return filePathCallbackLollipop;
    }

    public void setFilePathCallbackLollipop(ValueCallback<Uri[]> filePathCallbackLollipop) {
        this.filePathCallbackLollipop = filePathCallbackLollipop;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        mEvent.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mEvent.onReceivedTitle(view, title);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        mControl.createPopupWindow(view, isDialog, resultMsg);
        // Returning true tells WebView that a new window will be supplied through resultMsg, which
        // the control takes on.
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        mControl.closeSubWebView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A page can open a second chooser before the first is answered; the old callback gets
        // null, meaning cancelled, so WebView is not left waiting on it.
        if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop.onReceiveValue(null);
        }
        filePathCallbackLollipop = filePathCallback;

        Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        // Returning true promises WebView that the callback will be answered later, from the
        // activity result with request code 2.
        mControl.getActivity().startActivityForResult(Intent.createChooser(intent, null), FILECHOOSER_LOLLIPOP_REQ_CODE);
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: a second request is refused at once by telling its
        // callback that the view is hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        Activity activity = mControl.getActivity();
        mFullscreenContainer = new SwingWebViewControl.FullscreenHolder(activity);
        // The view fills the holder, and the holder is laid on the decor view (cast to
        // FrameLayout), so it covers the whole window, page included.
        mFullscreenContainer.addView(view, SwingWebViewControl.COVER_SCREEN_PARAMS);
        ((FrameLayout) activity.getWindow().getDecorView()).addView(mFullscreenContainer, SwingWebViewControl.COVER_SCREEN_PARAMS);
        mCustomView = view;
        mCustomViewCallback = callback;
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        ((FrameLayout) mControl.getActivity().getWindow().getDecorView()).removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        Activity activity = mControl.getActivity();
        // Permission already granted: allow the origin at once; the final false means the choice
        // is not remembered.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
            return;
        }
        // Kept in the static field because the answer comes back through the activity's
        // onRequestPermissionsResult; results with other request codes are ignored and leave this
        // callback in place.
        permissionCallBackInterface = new PermissionCallBackInterface() {
            @Override
            public void doResult(int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode != LOCATION_PERMISSION_REQ_CODE) {
                    return;
                }
                // Cleared on the first matching answer, so a later result with code 3 does not
                // invoke this callback again; an empty grant array, as from a cancelled request,
                // counts as denied.
                permissionCallBackInterface = null;
                callback.invoke(origin, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED, false);
            }
        };
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQ_CODE);
    }
}
