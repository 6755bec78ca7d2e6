/*
 * Robolectric tests of the main screen's web view control: link handling in SwingWebClient;
 * popups, file chooser, full-screen custom views and geolocation in SwingWebChromeClient; the
 * download listener; and the toolbox buttons. open() starts the app up to MainActivity, takes the
 * control, its main web view and both clients from it, and drains the queue of started activities.
 * Tests then call the client callbacks directly, as the web view engine would. They read the
 * outcome from Robolectric shadows: started intents, requests for results, toasts, download
 * requests and web view history.
 */
package com.belvirio.swing_module;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.*;
import android.util.Pair;
import android.view.View;
import android.webkit.*;
import android.widget.ImageView;

import com.belvirio.swing.ui.control.webview.*;
import com.belvirio.swing.ui.control.webview.activity.ImageBrowserActivity;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.system.resource.SwingSingleton;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

public class WebContentTest extends SwingTestCase {
    /**
     * These fields are filled by open(), which every test calls first.
     */
    private MainActivity main;
    private SwingWebViewControl control;
    private SwingWebView view;
    private SwingWebChromeClient chrome;
    private SwingWebClient client;

    private void open() throws Exception {
        main = SwingTestCase.<MainActivity>startApp().get();
        control = (SwingWebViewControl) main.findViewById(R.id.main_webview_control);
        view = control.getMainWebView();
        chrome = control.getSwingWebChromeClient();
        client = control.getSwingWebClient();
        // Discards intents started during startup, so nextStarted() and follow() see only what the
        // test itself causes.
        while (nextStarted() != null) { }
    }

    private boolean link(String url) {
        // true means the client handled the URL itself and the web view must not load it.
        return client.shouldOverrideUrlLoading(view, url);
    }

    private Intent follow(String url) {
        // Insists the client took the link over, then returns the intent it started.
        assertTrue(link(url));
        return nextStarted();
    }

    private void click(int id) {
        control.findViewById(id).performClick();
    }

    private void history(String... urls) {
        for (String url : urls) {
            shadowOf(view).pushEntryToHistory(url);
        }
    }

    private Intent asked(int requestCode) {
        ShadowActivity.IntentForResult asked;
        // Pulls requests for results in order and throws away any whose request code differs from
        // the one wanted.
        while ((asked = shadowOf(main).getNextStartedActivityForResult()).requestCode != requestCode) { }
        return asked.intent;
    }

    @Test
    public void linksLeaveTheAppByTheirScheme() throws Exception {
        open();
        // A tel: link opens the dialer with the number; it does not place the call.
        Intent i = follow("tel:0212345678");
        assertEquals(Intent.ACTION_DIAL + " tel:0212345678", i.getAction() + " " + i.getData());
        // A mailto: link is wrapped in a chooser. Its EXTRA_INTENT carries the send intent, whose
        // EXTRA_EMAIL holds the address.
        Intent send = follow("mailto:help@belvirio.com").getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"help@belvirio.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String scan = "intent://scan/#Intent;scheme=zxing;package=com.zxing;end";
        i = follow(scan);
        assertEquals("com.zxing zxing://scan/", i.getPackage() + " " + i.getData());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        i = follow("geo:37.5,127.0");
        assertEquals(Intent.ACTION_VIEW + " geo:37.5,127.0", i.getAction() + " " + i.getData());
        // The app's own pages return false, so the web view loads them and nothing is started.
        assertFalse(link(appUrl + "?page=2"));
        assertNull(nextStarted());
        // no app takes the intent: its package's store page opens
        shadowOf(main.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zxing"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        assertFalse(link(scan));
        assertEquals(store.getData(), nextStarted().getData());
    }

    @Test
    public void documentLinkIsDownloadedAndOpenedWithItsType() throws Exception {
        open();
        server.putFile("/files/report.pdf", "%PDF-1.4".getBytes(), "application/pdf");
        // An http link to a document is taken over by the client and downloaded in the background.
        assertTrue(link("http://" + server.getHost() + "/files/report.pdf"));
        Intent[] opened = new Intent[1];
        assertTrue(waitFor(() -> (opened[0] = nextStarted()) != null));
        // The file is saved in the public Downloads folder under the URL's last path segment.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(file.toPath())));
        // The file is opened with ACTION_VIEW, its file Uri and the content type the server sent.
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(file) + " application/pdf",
                opened[0].getAction() + " " + opened[0].getData() + " " + opened[0].getType());
        // not on the server: the error shows and nothing opens
        assertTrue(link("http://" + server.getHost() + "/files/missing.hwp"));
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertNull(nextStarted());
    }

    @Test
    public void imageLinkOpensTheImageBrowserWhichShowsItAndClosesOnBack() throws Exception {
        open();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x3 PNG, so the image browser can decode it into a drawable.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        server.putFile("/app/photo.png", png.toByteArray(), "image/png");
        // The image is served next to the app page, so it shares the folder of appUrl.
        String url = appUrl.replace("index.html", "photo.png");
        // The activity is built from the intent the client started, so it runs on whatever extras
        // the client put there.
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, follow(url)).setup().get();
        ImageView photo = browser.findViewById(R.id.image_browser_imageview);
        // The image loads asynchronously, so the test waits for the drawable.
        assertTrue(waitFor(() -> photo.getDrawable() != null));
        browser.findViewById(R.id.navi_back_button).performClick();
        assertTrue(browser.isFinishing());
        // not while the image browser is off: the view loads it
        SwingSingleton.getInstance().setShowImageBrowser(false);
        assertFalse(link(url));
        assertNull(nextStarted());
    }

    @Test
    public void pageStartIsLoggedAndPageEndUpdatesTheToolbox() throws Exception {
        open();
        String page = appUrl + "?page=2";
        // Starting a page sends a request carrying that page URL to the server, which the route
        // log records.
        client.onPageStarted(view, page, null);
        assertTrue(waitFor(() -> server.getRouteLog().contains(page)));
        // History is pushed by hand, leaving the page as the current, last entry.
        history(appUrl, page);
        client.onPageFinished(view, page);
        // At the end of history, back is enabled and next is disabled.
        assertIcons(R.drawable.ico_webview_back, R.drawable.ico_webview_disable_next);
        view.goBack();
        client.onPageFinished(view, appUrl);
        // After going back to the first entry, back is disabled and next is enabled.
        assertIcons(R.drawable.ico_webview_disable_back, R.drawable.ico_webview_next);
    }

    private void assertIcons(int back, int next) {
        // Compares the resource id each button's background was created from.
        assertEquals(back, shadowOf(control.findViewById(R.id.webcontrol_before_webview_navi_button).getBackground()).getCreatedFromResId());
        assertEquals(next, shadowOf(control.findViewById(R.id.webcontrol_next_webview_navi_button).getBackground()).getCreatedFromResId());
    }

    @Test
    public void popupShowsOverTheMainViewUntilCloseButtonWindowCloseOrBack() throws Exception {
        open();
        View bar = control.findViewById(R.id.swing_webview_popup_layout);
        // Three ways of closing are tried in turn (the close button, onCloseWindow and the back
        // key), each on a fresh popup.
        for (int way = 0; way < 3; way++) {
            Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
            // The message carries a WebViewTransport. The chrome client must put the new popup web
            // view into it, as the engine expects.
            WebView.WebViewTransport transport = view.new WebViewTransport();
            msg.obj = transport;
            // The arguments mean: not a dialog, opened by a user gesture.
            assertTrue(chrome.onCreateWindow(view, false, true, msg));
            WebView popup = transport.getWebView();
            assertSame(popup, control.getCurrentWebView());
            assertEquals(View.VISIBLE, bar.getVisibility());
            // The popup gets the same JavaScript interface name as the main view.
            assertNotNull(shadowOf(popup).getJavascriptInterface("SwingJavascriptInterface"));
            if (way == 0) {
                click(R.id.swing_webview_popup_close_button);
            } else if (way == 1) {
                chrome.onCloseWindow(popup);
            } else {
                // Back closes the popup instead of finishing the activity, which the check after
                // the loop confirms.
                main.onBackPressed();
            }
            assertSame(view, control.getCurrentWebView());
            assertEquals(View.GONE, bar.getVisibility());
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void downloadListenerEnqueuesTheRequestWithCookiesAgentAndName() throws Exception {
        open();
        String url = "http://" + server.getHost() + "/files/get?id=7";
        // A cookie is set for the URL so the listener can copy it into the request header.
        CookieManager.getInstance().setCookie(url, "SID=abc");
        shadowOf(view).getDownloadListener().onDownloadStart(url, "SwingAgent", "attachment; filename=\"report.pdf\"", "application/pdf", 15);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(main.getSystemService(DownloadManager.class)).getRequest(0));
        // Exactly two headers, in this order: the cookie read back from CookieManager, then the
        // user agent passed in.
        assertEquals(Arrays.asList(Pair.create("cookie", CookieManager.getInstance().getCookie(url)), Pair.create("User-Agent", "SwingAgent")), request.getRequestHeaders());
        // The file name comes from Content-Disposition, and the file goes into the Download
        // folder.
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
        // a file the page made itself can't be fetched: the user is told
        shadowOf(view).getDownloadListener().onDownloadStart("blob:" + appUrl, "SwingAgent", null, "text/plain", 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download failed"));
    }

    /** The web view engine's parseResult, which Robolectric lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class EngineFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK with data gives a one-element array holding its Uri. Any other code, or
            // null data, gives null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = EngineFileChooserParams.class)
    public void fileChooserHandsBackTheChosenUriOrNullWhenCancelled() throws Exception {
        open();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        List<Uri[]> chosen = new ArrayList<>();
        Uri photo = Uri.parse("content://media/external/images/1");
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // chosen::add serves as the ValueCallback, so index 0 holds the OK result and index 1
            // holds the cancelled one.
            assertTrue(chrome.onShowFileChooser(view, chosen::add, params));
            // The chooser is started with request code 2 and wraps the intent from
            // params.createIntent().
            Intent chooser = asked(2);
            assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            // Both passes return the same data, so the null on cancel can only come from the
            // result code.
            shadowOf(main).receiveResult(chooser, resultCode, new Intent().setData(photo));
        }
        assertArrayEquals(new Uri[]{photo}, chosen.get(0));
        assertNull(chosen.get(1));
    }

    @Test
    public void customViewGoesFullScreenAndBack() throws Exception {
        open();
        View video = new View(main);
        boolean[] hidden = new boolean[1];
        // The callback records that hiding happened.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        View holder = (View) video.getParent();
        // The custom view is wrapped in a holder that is added directly to the decor view.
        assertSame(main.getWindow().getDecorView(), holder.getParent());
        assertTrue((main.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        // Hiding detaches the holder, calls the callback and clears the fullscreen flag.
        assertNull(holder.getParent());
        assertEquals(0, main.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
    }

    private void answerPermissions(int requestCode, int result) {
        Intent request = asked(requestCode);
        // Answers every permission the request names with the same result.
        int[] results = new int[request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).length];
        Arrays.fill(results, result);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent(request).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void geolocationPromptAsksThePermissionAndPassesTheAnswer() throws Exception {
        open();
        // The storage request made at startup (code 1) is answered first.
        answerPermissions(1, PERMISSION_GRANTED); // the storage request of the start
        List<Boolean> answers = new ArrayList<>();
        // Location is denied, so the prompt has to ask at run time.
        shadowOf(main.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
        for (int answer : new int[]{PERMISSION_GRANTED, PERMISSION_DENIED}) {
            chrome.onGeolocationPermissionsShowPrompt(appUrl, (origin, allow, retain) -> answers.add(appUrl.equals(origin) && allow));
            // A code-1 result for another permission must not reach the geolocation callback. The
            // count stays 0, or 1 after the first pass.
            main.onRequestPermissionsResult(1, new String[]{"android.permission.VIBRATE"}, new int[]{PERMISSION_GRANTED});
            assertEquals(answer == PERMISSION_GRANTED ? 0 : 1, answers.size()); // not the page's request
            // The location request uses code 3, and its answer decides allow.
            answerPermissions(3, answer);
        }
        // Granted yields true for the page origin; denied yields false.
        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void toolboxGoesBackNextHomeSharesAndRefreshes() throws Exception {
        open();
        String home = appUrl + "#home", page = appUrl + "?page=2";
        // Shows the toolbox with this home URL.
        control.setToolBoxControl(true, home);
        assertEquals(View.VISIBLE, control.findViewById(R.id.webcontrol_toolbox_view).getVisibility());
        history(appUrl, page);
        // Back and next walk the pushed history; home then loads the home URL.
        click(R.id.webcontrol_navi_backbutton_area);
        assertEquals(appUrl, view.getUrl());
        click(R.id.webcontrol_navi_nextbutton_area);
        assertEquals(page, view.getUrl());
        click(R.id.webcontrol_navi_homebutton_area);
        assertEquals(home, view.getUrl());
        click(R.id.webcontrol_navi_extmenubutton_area);
        // The share chooser's send intent carries the page now shown, which here is also the home
        // URL.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " " + home, share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.webcontrol_navi_refreshbutton_area);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // a home that is not http: no home button, and its area does nothing
        control.setToolBoxControl(true, "file:///android_asset/index.html");
        assertEquals(View.GONE, control.findViewById(R.id.webcontrol_navi_webview_home).getVisibility());
        click(R.id.webcontrol_navi_homebutton_area);
        assertEquals(home, view.getUrl());
    }
}
