/*
 * Drives MainCkActivity and its SwingCkWebViewControl, the Crosswalk variant of the main screen,
 * through XWalkView calls and clicks on the navigation bar. The tests cover the choice of start
 * URL, back, next, home, share, config and notify, and progress and icon updates from page events.
 * They also cover tel: links, popups closed in three ways, downloads from the main view and from a
 * popup, and file choosing. Each test launches through start(), which sets the Crosswalk switch
 * first. Helpers find the control by id, read which drawable an icon was created from, and reach
 * the view's resource client by reflection.
 */
package com.belvirio.swing_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.system.control.ckwebview.javascript.SwingCkJavascriptModule;
import com.belvirio.swing_module.system.control.dialog.ConfigDialog;
import com.belvirio.swing_module.system.resource.SwingVariable;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/** The Crosswalk variant: MainCkActivity around SwingCkWebViewControl (the engine is the stand-in). */
public class CrosswalkTest extends SwingTestCase {

    /**
     * Sets IS_CKWEBVIEW before every launch, so each test here runs with the Crosswalk switch on.
     */
    private MainCkActivity start(Intent launch) throws Exception {
        SwingVariable.IS_CKWEBVIEW = true;
        return SwingTestCase.<MainCkActivity>startApp(launch).get();
    }

    private static SwingCkWebViewControl control(Activity activity) {
        return (SwingCkWebViewControl) activity.findViewById(R.id.main_ckwebview_control);
    }

    /**
     * Returns the resource id that the ImageView's background drawable was created from. This lets
     * a test tell an enabled bar icon from a disabled one.
     */
    private static int createdFrom(Activity activity, int imageId) {
        return shadowOf(((ImageView) activity.findViewById(imageId)).getBackground()).getCreatedFromResId();
    }

    /** The resource client the view calls while loading (the engine holds it, the view shows no getter). */
    private static XWalkResourceClient resourceClient(XWalkView view) throws Exception {
        // Reads the private field by name. If the field is renamed, getDeclaredField throws
        // NoSuchFieldException and the test errors.
        Field field = XWalkView.class.getDeclaredField("mResourceClient");
        field.setAccessible(true);
        return (XWalkResourceClient) field.get(view);
    }

    @Test
    public void startOpensMainCkActivityOnTheAppUrlWithTheJavascriptModule() throws Exception {
        MainCkActivity main = start(new Intent(Intent.ACTION_MAIN));

        XWalkView web = control(main).getMainWebView();
        // A plain ACTION_MAIN launch opens the app URL.
        assertEquals(appUrl, web.getUrl());
        // The page bridge is registered under the name "SwingJavascriptInterface".
        assertTrue(web.getJavascriptInterface("SwingJavascriptInterface") instanceof SwingCkJavascriptModule);
        assertNotNull(main.findViewById(R.id.navi_layout));
    }

    @Test
    public void startUrlComesFromLinkUrlThenHttpDataElseTheAppUrlAndWebViewOnlyHasNoBar() throws Exception {
        String page = "http://" + server.getHost() + "/app/news.html";
        // The link_url extra wins even though the intent also carries http data.
        Intent withLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/data")).putExtra("link_url", page);
        assertEquals(page, control(start(withLink)).getMainWebView().getUrl());
        // Without link_url, the intent's http data becomes the start URL.
        Intent httpData = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/data"));
        assertEquals("https://example.com/data", control(start(httpData)).getMainWebView().getUrl());
        // Non-http data together with an empty link_url falls back to the app URL, so an empty
        // extra counts as absent.
        Intent otherData = new Intent(Intent.ACTION_VIEW, Uri.parse("swing://open")).putExtra("link_url", "");
        assertEquals(appUrl, control(start(otherData)).getMainWebView().getUrl());

        // In webview-only mode the navigation bar is not inflated, and WEBVIEW_LOAD_SRC is loaded
        // in place of the app URL.
        SwingVariable.IS_WEBVIEW_ONLY = true;
        MainCkActivity only = start(new Intent(Intent.ACTION_MAIN));
        assertNull(only.findViewById(R.id.navi_layout));
        assertEquals(SwingVariable.WEBVIEW_LOAD_SRC, control(only).getMainWebView().getUrl());
    }

    @Test
    public void navigationBarGoesBackAndNextHomeClearsTheHistoryAndShareSendsTitleAndUrl() throws Exception {
        MainCkActivity main = start(new Intent(Intent.ACTION_MAIN));
        XWalkView web = control(main).getMainWebView();
        String page = "http://" + server.getHost() + "/app/page2.html";
        // Puts a second page into the history, so back and next have somewhere to move.
        web.clickLink(page);

        // Clicks the area views around the icons; these areas take the navigation clicks.
        main.findViewById(R.id.before_webview_area).performClick();
        assertEquals(appUrl, web.getUrl());
        main.findViewById(R.id.next_webview_area).performClick();
        assertEquals(page, web.getUrl());

        // Gives the current page a title through a UI client, so that share has a subject to send.
        new XWalkUIClient(web).onReceivedTitle(web, "Page two");
        main.findViewById(R.id.navi_share_button).performClick();
        // Share starts a chooser; the ACTION_SEND intent is read from the chooser's EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Page two", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(page, share.getStringExtra(Intent.EXTRA_TEXT));

        // Home reloads the app URL and clears the history, so canGoBack is false afterwards.
        main.findViewById(R.id.navi_webview_home).performClick();
        assertEquals(appUrl, web.getUrl());
        assertFalse(web.getNavigationHistory().canGoBack());

        // Config shows a ConfigDialog, and notify adds the notification fragment under its tag.
        main.findViewById(R.id.navi_config_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfigDialog);
        main.findViewById(R.id.navi_notify_button).performClick();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOTIFICATION_TAG"));
    }

    @Test
    public void pageEventsDriveTheProgressBarAndTheBarImagesAndLinksGoThroughTheCallHandler() throws Exception {
        MainCkActivity main = start(new Intent(Intent.ACTION_MAIN));
        XWalkView web = control(main).getMainWebView();
        ProgressBar progress = (ProgressBar) main.findViewById(R.id.swing_web_view_loading_progressbar);
        // The resource client is called directly, since these progress events would otherwise come
        // from a real page load.
        XWalkResourceClient client = resourceClient(web);
        // Progress below 100 shows the bar with that value, here 40. At 100 the bar turns
        // INVISIBLE, which keeps its layout space, and resets to 0.
        client.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        client.onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(0, progress.getProgress());

        // After one link, back shows its enabled icon and next its disabled one. After going back,
        // the two icons swap.
        web.clickLink("http://" + server.getHost() + "/app/page2.html");
        assertEquals(R.drawable.ico_webview_back, createdFrom(main, R.id.before_webview_navi_button));
        assertEquals(R.drawable.ico_webview_disable_next, createdFrom(main, R.id.next_webview_navi_button));
        main.findViewById(R.id.before_webview_area).performClick();
        assertEquals(R.drawable.ico_webview_disable_back, createdFrom(main, R.id.before_webview_navi_button));
        assertEquals(R.drawable.ico_webview_next, createdFrom(main, R.id.next_webview_navi_button));

        // A tel: link starts ACTION_DIAL with the same data. The view stays on the app URL, the
        // page it was on after going back.
        web.clickLink("tel:0212345678");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        assertEquals(appUrl, web.getUrl());
    }

    @Test
    public void popupOpensWithTheInterfacesAndClosesByButtonJavascriptAndBackKey() throws Exception {
        MainCkActivity main = start(new Intent(Intent.ACTION_MAIN));
        SwingCkWebViewControl control = control(main);
        XWalkView web = control.getMainWebView();
        View popup = main.findViewById(R.id.swing_webview_popup_layout);
        String popupUrl = "http://" + server.getHost() + "/app/popup.html";

        // openWindow creates a second XWalkView that becomes the current view and shows the popup
        // layout. Both views share one bridge object, as assertSame proves.
        web.openWindow(popupUrl);
        XWalkView sub = control.getCurrentWebView();
        assertTrue(sub != web);
        assertEquals(popupUrl, sub.getUrl());
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertSame(web.getJavascriptInterface("SwingJavascriptInterface"), sub.getJavascriptInterface("SwingJavascriptInterface"));
        // The close button hides the popup with GONE and makes the main view current again. The
        // main view stays inside the main web view layout.
        main.findViewById(R.id.swing_webview_popup_close_button).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertSame(web, control.getCurrentWebView());
        assertSame(main.findViewById(R.id.swing_main_webview_layout), web.getParent());

        // Closing from the page through closeWindow also returns to the main view.
        web.openWindow(popupUrl);
        control.getCurrentWebView().closeWindow();
        assertSame(web, control.getCurrentWebView());
        web.openWindow(popupUrl);
        // The first back press closes the popup without finishing. The second finishes the
        // activity, because the main view has no history to go back through.
        main.onBackPressed();
        assertSame(web, control.getCurrentWebView());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadListenersOfTheViewAndThePopupEnqueueDownloadManagerRequests() throws Exception {
        MainCkActivity main = start(new Intent(Intent.ACTION_MAIN));
        XWalkView web = control(main).getMainWebView();
        String file = "http://" + server.getHost() + "/files/report.pdf";
        // The main view's download listener enqueues one DownloadManager request. The request
        // takes the file URL and the MIME type, a destination named after the Content-Disposition
        // filename, and the user agent as a User-Agent header. A "Downloading File" toast is shown
        // as well.
        web.getDownloadListener()
                .onDownloadStart(file, "SwingAgent", "attachment; filename=report.pdf", "application/pdf", 10);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(file), request.getUri());
        assertEquals("application/pdf", request.getMimeType().toString());
        assertEquals("report.pdf", request.getDestination().getLastPathSegment());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "SwingAgent")));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());

        web.openWindow("http://" + server.getHost() + "/app/popup.html");
        // The popup's listener enqueues a second request. Its filename is quoted and followed by
        // another parameter, yet the title is just minutes.pdf, so the quotes and the trailing ";
        // size=10" are dropped.
        control(main).getCurrentWebView().getDownloadListener().onDownloadStart("http://" + server.getHost() + "/files/get?id=2",
                "SwingAgent", "attachment; filename=\"minutes.pdf\"; size=10", "application/pdf", 10);
        assertEquals(2, downloads.getRequestCount());
        assertEquals("minutes.pdf", shadowOf(downloads.getRequest(1)).getTitle().toString());
    }

    @Test
    public void uploadedFileReachesTheCurrentViewThroughOnActivityResult() throws Exception {
        MainCkActivity main = start(new Intent(Intent.ACTION_MAIN));
        XWalkView web = control(main).getMainWebView();
        ShadowActivity shadow = shadowOf(main);
        // An array holds the chosen URIs, because the callback lambdas can't assign to local
        // variables.
        Uri[] chosen = new Uri[2];
        Uri photo = Uri.parse("content://media/photo/1");

        // chooseFile starts a chooser for a result. The result's data URI is then handed to that
        // view's callback.
        web.chooseFile(uri -> chosen[0] = uri, "image/*");
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[0]);

        web.openWindow("http://" + server.getHost() + "/app/popup.html");
        // The popup's chooser result also reaches its own callback, so the activity result goes to
        // whichever view is current.
        control(main).getCurrentWebView().chooseFile(uri -> chosen[1] = uri, "image/*");
        chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[1]);
    }
}
