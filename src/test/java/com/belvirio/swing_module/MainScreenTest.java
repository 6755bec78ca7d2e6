/*
 * Drives MainActivity and its SwingWebViewControl, the Android WebView variant of the main screen.
 * The tests cover the order in which the start URL is picked from the launch intent, and back and
 * next on the current view's history. They also cover home, share, config and notify, back-key
 * handling, preference loss sending the app back to SplashActivity, the login cookie, and the
 * logging of page starts. History is built by pushing entries onto the WebView's shadow. A popup
 * is opened by calling the chrome client's onCreateWindow as the browser would, which makes the
 * popup the control's current view.
 */
package com.belvirio.swing_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.fragment.NotificationFragment;
import com.belvirio.swing_module.system.control.dialog.ConfigDialog;
import com.belvirio.swing_module.system.resource.SwingVariable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends SwingTestCase {

    private static SwingWebViewControl control(MainActivity main) {
        return (SwingWebViewControl) main.findViewById(R.id.main_webview_control);
    }

    /**
     * Every launch here goes through startApp with the given intent and returns the running
     * activity.
     */
    private static MainActivity start(Intent launch) throws Exception {
        return SwingTestCase.<MainActivity>startApp(launch).get();
    }

    private static String firstUrl(Intent launch) throws Exception {
        return control(start(launch)).getMainWebView().getUrl();
    }

    /** The page asks for a window (window.open): the browser hands the chrome client a transport message. */
    private static WebView openPopup(SwingWebViewControl control) {
        WebView main = control.getMainWebView();
        // The message is bound to a main-looper handler, and it carries a WebViewTransport, as
        // onCreateWindow gets it from the browser. The last two arguments are isDialog false and
        // isUserGesture true.
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        msg.obj = main.new WebViewTransport();
        control.getSwingWebChromeClient().onCreateWindow(main, false, true, msg);
        return control.getCurrentWebView();
    }

    /**
     * Each pushed URL becomes the newest entry, so the last one given is the current page.
     */
    private static void history(WebView view, String... urls) {
        for (String url : urls) {
            shadowOf(view).pushEntryToHistory(url);
        }
    }

    private String page(String name) {
        return "http://" + server.getHost() + "/app/" + name + ".html";
    }

    @Test
    public void firstUrlIsTheLinkUrlExtraBeforeDataAndUrlExtra() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(page("data")));
        launch.putExtra("url", page("url"));
        launch.putExtra("link_url", page("link"));
        // Order checked here: link_url beats both the intent's data and the url extra.
        assertEquals(page("link"), firstUrl(launch));
    }

    @Test
    public void firstUrlFallsBackToHttpDataThenUrlExtraThenWebViewOnlyAppUrl() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(page("data")));
        launch.putExtra("url", page("url"));
        // An empty link_url counts as absent, so the http data wins over the url extra.
        launch.putExtra("link_url", "");
        assertEquals(page("data"), firstUrl(launch));

        // Non-http data is skipped, which leaves the url extra.
        launch.setData(Uri.parse("swing://open/page"));
        assertEquals(page("url"), firstUrl(launch));

        // Webview-only mode ignores the intent, loads WEBVIEW_LOAD_SRC and inflates no navigation
        // bar.
        SwingVariable.IS_WEBVIEW_ONLY = true;
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(SwingVariable.WEBVIEW_LOAD_SRC, control(main).getMainWebView().getUrl());
        assertNull(main.findViewById(R.id.navi_layout));
    }

    @Test
    public void naviBackAndNextMoveThroughTheCurrentWebViewsHistory() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        SwingWebViewControl control = control(main);
        WebView web = control.getMainWebView();
        // The history is appUrl, a, b, so b is current. Back moves to a, and next moves back to b.
        history(web, appUrl, page("a"), page("b"));

        main.findViewById(R.id.before_webview_navi_button).performClick();
        assertEquals(page("a"), web.getUrl());
        main.findViewById(R.id.next_webview_navi_button).performClick();
        assertEquals(page("b"), web.getUrl());

        // With a popup open, back acts on the popup's own history, p1 then p2, and moves it to p1.
        // The main view stays on b.
        WebView popup = openPopup(control);
        history(popup, page("p1"), page("p2"));
        main.findViewById(R.id.before_webview_navi_button).performClick();
        assertEquals(page("p1"), popup.getUrl());
        assertEquals(page("b"), web.getUrl());
    }

    @Test
    public void naviHomeClosesThePopupLoadsTheAppUrlAndClearsTheHistory() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        SwingWebViewControl control = control(main);
        WebView web = control.getMainWebView();
        history(web, appUrl, page("a"));
        openPopup(control);
        assertTrue(control.isPopupShowing());

        // Home closes the popup, loads the app URL and clears the history, leaving a list of size
        // 0.
        main.findViewById(R.id.navi_webview_home).performClick();

        assertFalse(control.isPopupShowing());
        assertEquals(appUrl, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.canGoBack());
        assertEquals(0, web.copyBackForwardList().getSize());
    }

    @Test
    public void naviShareOpensAChooserWithThePagesTitleAndUrl() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        WebView web = control(main).getMainWebView();
        history(web, appUrl, page("shared"));

        // Share sends a text/plain ACTION_SEND inside a chooser titled with share_string. Its
        // subject is the view's title and its text is the current URL.
        main.findViewById(R.id.navi_share_button).performClick();

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getText(R.string.share_string).toString(),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(web.getTitle(), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(page("shared"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void naviConfigOpensConfigDialogAndNotifyTogglesTheNotificationList() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        main.findViewById(R.id.navi_config_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfigDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ViewGroup holder = (ViewGroup) main.findViewById(R.id.main_notification_layout);
        // The first notify click adds a NotificationFragment to the holder. The second removes it
        // and empties the holder.
        main.findViewById(R.id.navi_notify_button).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOTIFICATION_TAG") instanceof NotificationFragment);
        assertEquals(1, holder.getChildCount());

        main.findViewById(R.id.navi_notify_button).performClick();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOTIFICATION_TAG"));
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void backKeyGoesBackOnePageThenLeavesTheAppOnTheFirstPage() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        WebView web = control(main).getMainWebView();
        history(web, appUrl, page("a"), page("b"));

        // Each back press moves one page back, from b to a to appUrl. On the first page a further
        // press finishes the activity instead of navigating.
        main.onBackPressed();
        assertEquals(page("a"), web.getUrl());
        main.onBackPressed();
        assertEquals(appUrl, web.getUrl());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(appUrl, web.getUrl());
    }

    @Test
    public void backKeyClosesTheNotificationListThenAPopupBeforeLeaving() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        SwingWebViewControl control = control(main);
        WebView web = control.getMainWebView();
        history(web, appUrl, page("a"));
        openPopup(control);
        main.findViewById(R.id.navi_notify_button).performClick();

        // Back first closes the notification list, then the popup. The main page stays on a
        // throughout, and the activity does not finish.
        main.onBackPressed();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOTIFICATION_TAG"));
        assertTrue(control.isPopupShowing());
        assertEquals(page("a"), web.getUrl());

        main.onBackPressed();
        assertFalse(control.isPopupShowing());
        assertEquals(page("a"), web.getUrl());
        assertFalse(main.isFinishing());
    }

    @Test
    public void emptyPreferencesRestartTheSplashWhichStoresTheContextAnew() throws Exception {
        ActivityController<MainActivity> controller = startApp(new Intent(Intent.ACTION_MAIN));
        // Drains every started intent, so the checks below see only what resume starts.
        while (nextStarted() != null) { } // the permission request of onCreate
        // With preferences intact, pause and resume start nothing.
        controller.pause().resume();
        assertNull(nextStarted());

        SharedPreferences prefs = controller.get().getSharedPreferences(controller.get().getPackageName(), 0);
        prefs.edit().clear().commit();
        // Once the preferences are cleared, resume starts SplashActivity with both CLEAR_TOP and
        // NEW_TASK set.
        controller.pause().resume();
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        String newUrl = page("moved");
        // Changes the app's URL on the server. Launching with the restart intent then saves the
        // new app URL and the server address, and opens the new URL.
        server.putApp(SwingVariable.APP_ID, "Swing", newUrl, "http://" + server.getHost() + "/app/admin.png");
        MainActivity again = start(restart);
        assertEquals(newUrl, prefs.getString("app_url", null));
        assertEquals("http://" + server.getHost(), prefs.getString("server_url", null));
        assertEquals(newUrl, control(again).getMainWebView().getUrl());
    }

    @Test
    public void firstStartSetsTheLoginCookieForTheAppUrl() throws Exception {
        // The app URL has no cookie before the first start. After the start, its cookie contains
        // swing_login=I.
        assertNull(CookieManager.getInstance().getCookie(appUrl));
        start(new Intent(Intent.ACTION_MAIN));
        assertTrue(CookieManager.getInstance().getCookie(appUrl).contains("swing_login=I"));
    }

    @Test
    public void eachPageStartIsLoggedOnTheServer() throws Exception {
        SwingWebViewControl control = control(start(new Intent(Intent.ACTION_MAIN)));
        // Calls onPageStarted directly with a null favicon. waitFor polls because the server's log
        // entry need not exist when the call returns.
        control.getSwingWebClient().onPageStarted(control.getMainWebView(), page("visited"), null);
        assertTrue(waitFor(() -> server.getRouteLog().contains(page("visited"))));
    }
}
