/*
 * Feeds cloud messaging pushes into the app's receiver and the GCMIntentService it starts, then
 * checks what the service does. It reports a receipt to the test server, posts a notification on
 * one channel, and puts an intent in that notification which a tap carries back into the app. A
 * push is built by push, delivered by deliver and read back through the shadow notification
 * manager. Tests that need a registered device start MainActivity first and wait in
 * registeredToken until the server knows the token; the tap tests then hand the saved intent to a
 * running activity or to a fresh start.
 */
package com.belvirio.swing_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.message.MessageActivity;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.system.gcm.GCMIntentService;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends SwingTestCase {
    /**
     * The channel id that posted notifications are expected to use.
     */
    private static final String CHANNEL = "com.swing2app.push.ANDROID";
    /**
     * JUnit makes a new instance for each test, so these fields refer to the application
     * Robolectric builds for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** A push as Google's service sends it: category 0, receipt id in meta, a link in the message meta. */
    private static Intent push(String message, String receiveId, String linkUrl) throws Exception {
        // The link goes in twice: as a top-level extra, and inside messageMeta, which is itself a
        // JSON string nested in the meta string. A null link still adds a linkUrl extra, holding
        // null.
        JSONObject messageMeta = new JSONObject();
        if (linkUrl != null) messageMeta.put("linkUrl", linkUrl);
        // data "0" is the category that produces a notification; noNotificationWithPushOff...
        // shows that "1" produces none.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("data", "0")
                .putExtra("linkUrl", linkUrl)
                .putExtra("meta", new JSONObject().put("receiveId", receiveId).put("messageMeta", messageMeta.toString()).toString());
    }

    /** Delivers the push to the app's receiver and runs the service it starts, as Android would. */
    private void deliver(Intent push) {
        // Setting the package limits the broadcast to this app's receivers; idling the main looper
        // runs the receiver, which must start a service.
        app.sendBroadcast(push.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        // The service is built and handleIntent runs on this thread, so the notification and log
        // entries exist when deliver returns; the tests still wait for receipts with waitFor.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    private String registeredToken() {
        SharedPreferences gcm = app.getSharedPreferences("gcm", 0);
        // Waits until a registration id is stored under registration_id in the gcm preferences and
        // the server lists it as a device token.
        assertTrue(waitFor(() -> server.getDeviceTokens().containsKey(gcm.getString("registration_id", ""))));
        return gcm.getString("registration_id", null);
    }

    private Intent tapped() {
        List<Notification> shown = notifications.getAllNotifications();
        // Also asserts that exactly one notification is shown; the saved intent is what a tap on
        // it would send.
        assertEquals(1, shown.size());
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void mainScreenRegistersTheDeviceTokenWithTheServer() throws Exception {
        SwingTestCase.<MainActivity>startApp();
        String token = registeredToken();
        assertNotNull(token);
        // The stored registration id, the server's key and the singleton's token are the same
        // value.
        assertEquals(token, SwingSingleton.getInstance().getDeviceToken());
        assertEquals("", server.getDeviceTokens().get(token));
    }

    @Test
    public void textPushIsReportedAndNotifiedWithAppNameAndMessage() throws Exception {
        SwingTestCase.<MainActivity>startApp();
        // Added under the device owner, since nobody logs in; the push carries its id as
        // receiveId.
        String id = server.addNotification("device:" + registeredToken(), "MESSAGE", "Hello", null);
        deliver(push("Hello", id, null));
        assertTrue(waitFor(() -> server.getReceipts().contains(id)));
        assertNotNull(manager.getNotificationChannel(CHANNEL));
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(CHANNEL, n.getChannelId());
        // The title is the app name given to the server in SwingTestCase setup, and the text is
        // the push message.
        assertEquals("Swing", text(n, Notification.EXTRA_TITLE));
        assertEquals("Hello", text(n, Notification.EXTRA_TEXT));
        Intent tap = tapped();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A tap returns to MainActivity with type MSG and the notification id, which the tap tests
        // below use to mark it read.
        assertEquals("MSG", tap.getStringExtra("notify_type"));
        assertEquals(id, tap.getStringExtra("notify_id"));
    }

    @Test
    public void eachPushReleasesItsWakeLockAndOneWithoutMetaOrDataIsLogged() throws Exception {
        // No meta and no data extra: one error with its exception is logged under CGM_SERVICE, and
        // nothing is posted, as the count of 1 after the second push shows.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hi"));
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("CGM_SERVICE");
        assertEquals(1, logged.size());
        assertEquals(Log.ERROR, logged.get(0).type);
        assertNotNull(logged.get(0).throwable);

        deliver(push("Hello", server.addNotification("device:x", "MESSAGE", "Hello", null), null));
        assertEquals(1, notifications.getAllNotifications().size());
        // The service keeps its wake lock in a static field; read by reflection, it must be
        // released once a push is handled.
        Field wakeLock = GCMIntentService.class.getDeclaredField("sWakeLock");
        wakeLock.setAccessible(true);
        assertFalse(((PowerManager.WakeLock) wakeLock.get(null)).isHeld());
    }

    @Test
    public void pushInANewProcessReportsItsReceiptToTheStoredServer() throws Exception {
        SwingTestCase.<MainActivity>startApp();
        String id = server.addNotification("device:" + registeredToken(), "MESSAGE", "Later", null);
        SwingSingleton singleton = SwingSingleton.getInstance();
        // Clears the singleton as a new process would find it, so the service cannot rely on what
        // MainActivity set there; the receipt must still reach the server.
        singleton.setWebServerUrl(null);
        singleton.setUserInfoModel(null);
        singleton.setAppData(null);
        singleton.setDeviceToken(null);
        deliver(push("Later", id, null));
        assertTrue(waitFor(() -> server.getReceipts().contains(id)));
    }

    @Test
    public void picturePushShowsTheLoadedImageAsABigPicture() throws Exception {
        SwingTestCase.<MainActivity>startApp();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 PNG served by the test server; the size lets the test recognise the decoded
        // bitmap.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("/img/p.png", png.toByteArray(), "image/png");
        String id = server.addNotification("device:" + registeredToken(), "MESSAGE", "Look", null);
        deliver(push("Look", id, null).putExtra("picture", "http://" + server.getHost() + "/img/p.png"));
        // The picture is fetched before posting, so the test waits for the notification instead of
        // reading it at once.
        assertTrue(waitFor(() -> !notifications.getAllNotifications().isEmpty()));
        assertNotNull(manager.getNotificationChannel(CHANNEL));
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class);
        assertEquals(4, picture.getWidth());
        assertEquals(3, picture.getHeight());
        // In this style the title is the message, not the app name.
        assertEquals("Look", text(n, Notification.EXTRA_TITLE));
        assertEquals(id, tapped().getStringExtra("notify_id"));
    }

    @Test
    public void noNotificationWithPushOffOrAnotherCategoryButTheReceiptIsSent() throws Exception {
        SwingTestCase.<MainActivity>startApp();
        String owner = "device:" + registeredToken();
        String off = server.addNotification(owner, "MESSAGE", "Off", null);
        // push=false, the setting the config dialog's checkbox stores, suppresses the
        // notification; it is set back before the next push.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("push", false).commit();
        deliver(push("Off", off, null));
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("push", true).commit();
        String other = server.addNotification(owner, "MESSAGE", "Other", null);
        // data "1" is another category: again no notification, but both receipts are sent.
        deliver(push("Other", other, null).putExtra("data", "1"));
        assertTrue(waitFor(() -> server.getReceipts().contains(off) && server.getReceipts().contains(other)));
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void tappingWhileRunningMarksReadAndOpensTheMessageOrTheLink() throws Exception {
        ActivityController<MainActivity> main = startApp();
        String owner = "device:" + registeredToken();
        String msg = server.addNotification(owner, "MESSAGE", "Hi there", null);
        deliver(push("Hi there", msg, null));
        while (nextStarted() != null) ;
        // newIntent hands the tap intent to the running MainActivity, which marks the notification
        // read and, for a message without a link, starts MessageActivity.
        main.newIntent(tapped());
        assertTrue(waitFor(() -> server.getNotifications(owner).get(0).optBoolean("read")));
        Intent message = nextStarted();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        // The recorded intent is built into a real MessageActivity to check the text its dialog
        // shows.
        Robolectric.buildActivity(MessageActivity.class, message).setup();
        assertEquals("Hi there", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_textview)).getText().toString());

        String link = "http://" + server.getHost() + "/app/news.html";
        String linked = server.addNotification(owner, "MESSAGE", "News", link);
        deliver(push("News", linked, link));
        // tapped still finds a single notification after this second push.
        main.newIntent(tapped());
        // Index 0 is now the linked notification, the newest on the server.
        assertTrue(waitFor(() -> server.getNotifications(owner).get(0).optBoolean("read")));
        SwingWebViewControl control = (SwingWebViewControl) main.get().findViewById(R.id.main_webview_control);
        assertEquals(link, control.getMainWebView().getUrl());
        // With a link, the page opens in the web view and no activity starts.
        assertNull(nextStarted());
    }

    @Test
    public void pushBeforeAnyServerIsKnownOpensSplashWhichHandsTheExtrasOn() throws Exception {
        String link = "http://" + server.getHost() + "/app/news.html";
        String id = server.addNotification("device:x", "MESSAGE", "News", link);
        // Without a start no server is known yet, so the tap targets SplashActivity.
        deliver(push("News", id, link));
        Intent tap = tapped();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Starting from the tap, the splash screen passes the extras on: MainActivity gets
        // link_url, marks the notification read and loads the link.
        MainActivity main = SwingTestCase.<MainActivity>startApp(tap).get();
        assertEquals(link, main.getIntent().getStringExtra("link_url"));
        assertTrue(waitFor(() -> server.getNotifications("device:x").get(0).optBoolean("read")));
        SwingWebViewControl control = (SwingWebViewControl) main.findViewById(R.id.main_webview_control);
        assertEquals(link, control.getMainWebView().getUrl());
    }

    @Test
    public void webViewOnlyIgnoresTheTapButStartsOnItsLink() throws Exception {
        // In web-view-only mode the link is still loaded on start, but no read is reported; settle
        // gives a late request a second to show up.
        SwingVariable.IS_WEBVIEW_ONLY = true;
        String link = "http://" + server.getHost() + "/app/news.html";
        String id = server.addNotification("device:x", "MESSAGE", "News", link);
        deliver(push("News", id, link));
        MainActivity main = SwingTestCase.<MainActivity>startApp(tapped()).get();
        SwingWebViewControl control = (SwingWebViewControl) main.findViewById(R.id.main_webview_control);
        assertEquals(link, control.getMainWebView().getUrl());
        settle();
        assertFalse(server.getNotifications("device:x").get(0).optBoolean("read"));
    }
}
