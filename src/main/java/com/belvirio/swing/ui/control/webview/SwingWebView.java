/*
 * Sets up every SwingWebView the same way in its constructor: an app-specific user agent,
 * JavaScript and DOM storage, pop-up windows, and scrollbars that do not fade.
 */
package com.belvirio.swing.ui.control.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SwingWebView extends WebView {

    /**
     * The first %s takes the Android release; the second takes SwingAndroid followed by the app's
     * version name.
     */
    private static final String SWING_USERAGENT = "Mozilla/5.0 (Linux; U; Android %s; ko-kr; %s) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/";

    public SwingWebView(Context context) {
        super(context);
        // Stays null if the package lookup fails, and the user agent then reads SwingAndroid null.
        String versionValue = null;
        try {
            Context app = context.getApplicationContext();
            versionValue = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        WebSettings settings = getSettings();
        settings.setUserAgentString(String.format(SWING_USERAGENT, Build.VERSION.RELEASE, "SwingAndroid " + versionValue));
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // window.open 이 SwingWebChromeClient.onCreateWindow 로 오도록 한다.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        setScrollbarFadingEnabled(false);
    }
}
