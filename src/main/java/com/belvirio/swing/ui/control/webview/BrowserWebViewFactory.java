/*
 * Builds SwingWebView instances on the control's activity, so pop-up views get the same settings
 * as any other SwingWebView.
 */
package com.belvirio.swing.ui.control.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class BrowserWebViewFactory {

    private SwingWebViewControl mControl;

    public BrowserWebViewFactory(SwingWebViewControl control) {
        mControl = control;
    }

    /** 팝업(window.open) 창에 쓸 웹뷰. privateBrowsing 이면 캐시를 쓰지 않는다. */
    public WebView createSubWebView(boolean privateBrowsing) {
        SwingWebView webView = new SwingWebView(mControl.getActivity());
        if (privateBrowsing) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        return webView;
    }
}
