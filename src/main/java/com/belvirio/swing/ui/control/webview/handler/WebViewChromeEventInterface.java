/*
 * Receives the page progress and title events that SwingWebChromeClient passes on.
 */
package com.belvirio.swing.ui.control.webview.handler;

import android.webkit.WebView;

public interface WebViewChromeEventInterface {
    void onProgressChanged(WebView view, int progress);

    void onReceivedTitle(WebView view, String title);
}
