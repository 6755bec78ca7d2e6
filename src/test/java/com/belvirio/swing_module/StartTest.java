/*
 * Starts the app through SplashActivity and checks that the server URL, app URL and app name taken
 * from the server are stored in the package preferences, and that MainActivity loads the app URL
 * and has its navigation layout.
 */
package com.belvirio.swing_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.activity.main.MainActivity;

import org.junit.Test;

public class StartTest extends SwingTestCase {

    @Test
    public void splashStoresTheAppContextAndMainActivityLoadsTheAppUrl() throws Exception {
        MainActivity main = SwingTestCase.<MainActivity>startApp().get();

        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), 0);
        // The server URL is stored with the http prefix, and the app URL as it was given to the
        // server in setup.
        assertEquals("http://" + server.getHost(), prefs.getString("server_url", null));
        assertEquals(appUrl, prefs.getString("app_url", null));
        assertEquals("Swing", prefs.getString("app_name", null));
        SwingWebViewControl control = (SwingWebViewControl) main.findViewById(R.id.main_webview_control);
        assertEquals(appUrl, control.getMainWebView().getUrl());
        assertTrue(main.findViewById(R.id.navi_layout) != null);
    }
}
