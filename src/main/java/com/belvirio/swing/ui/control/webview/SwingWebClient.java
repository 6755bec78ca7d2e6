/*
 * Routes a WebView's page events and link clicks. Page starts go to an optional
 * SwingWebClientInterface, and page ends go to an optional SwingWebViewChangeInterface. A clicked
 * URL is first checked for an image link, then offered to SwingCallHandler. Both listeners are set
 * after construction and may stay null.
 */
package com.belvirio.swing.ui.control.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvirio.swing.ui.control.webview.activity.ImageBrowserActivity;
import com.belvirio.swing_module.system.control.view.SwingCallHandler;
import com.belvirio.swing_module.system.control.view.SwingCallHandlerResult;
import com.belvirio.swing_module.system.resource.SwingSingleton;

import java.util.regex.Pattern;

public class SwingWebClient extends WebViewClient {

    /**
     * Matches URLs ending in .jpg, .jpeg, .png or .gif in any case; because of the $, a query
     * after the extension, as in a.png?x=1, does not match.
     */
    private static final Pattern IMAGE_LINK = Pattern.compile("\\.(jpe?g|png|gif)$", Pattern.CASE_INSENSITIVE);

    private Activity mActivity;
    private SwingWebViewChangeInterface webViewChangeInterface;
    private SwingWebClientInterface webClientInterface;

    public interface SwingWebClientInterface {
        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    public SwingWebClient(Activity activity) {
        mActivity = activity;
    }

    public void setWebViewChangeInterface(SwingWebViewChangeInterface webViewChangeInterface) {
        this.webViewChangeInterface = webViewChangeInterface;
    }

    public void setWebClientInterface(SwingWebClientInterface webClientInterface) {
        this.webClientInterface = webClientInterface;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webClientInterface != null) {
            webClientInterface.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webViewChangeInterface != null) {
            webViewChangeInterface.webViewChange(view);
        }
    }

    // WebViewClient 의 WebResourceRequest 판은 이 메소드로 넘어온다.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When the shared setting is on, image links open in ImageBrowserActivity with the URL in
        // the img_resource extra, and the WebView does not load them.
        if (SwingSingleton.getInstance().isShowImageBrowser() && IMAGE_LINK.matcher(url).find()) {
            Intent intent = new Intent(mActivity, ImageBrowserActivity.class);
            intent.putExtra("img_resource", url);
            mActivity.startActivity(intent);
            return true;
        }
        SwingCallHandlerResult result = SwingCallHandler.CallActivityFromURI(url, mActivity);
        // True only when the handler reports it took the URL; otherwise the WebView loads it as
        // usual.
        return result != null && result.getResult();
    }
}
