/*
 * Calls the page bridge methods by reflection, as a page would, and checks what they change. The
 * checks cover the test server's users, device tokens, logins and notifications, and the
 * singleton's current user. They also cover the saved preferences, the disconnect dialog and the
 * intents started. page() refuses any method that lacks the right JavascriptInterface annotation
 * for the bridge's engine. So these tests also prove that each method used is open to pages. Most
 * tests use the Android WebView bridge, and the last one repeats login, push, logout, share and
 * open on the Crosswalk bridge.
 */
package com.belvirio.swing_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.system.control.ckwebview.javascript.SwingCkJavascriptModule;
import com.belvirio.swing_module.system.model.NotificationModel;
import com.belvirio.swing_module.system.model.UserInfoModel;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.sun.net.httpserver.HttpServer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The page's JavaScript bridge, SwingJavascriptInterface, called on the object the app added to its web view. */
public class JavascriptBridgeTest extends SwingTestCase {

    /**
     * Reads the bridge from the shadow of the Android WebView control, so it applies only to
     * MainActivity.
     */
    private static Object bridge(MainActivity main) {
        SwingWebViewControl control = (SwingWebViewControl) main.findViewById(R.id.main_webview_control);
        return shadowOf(control.getMainWebView()).getJavascriptInterface("SwingJavascriptInterface");
    }

    /** Calls a bridge method as a page does: only the methods marked for pages are reachable. */
    private static void page(Object bridge, String name, String... args) throws Exception {
        // The Crosswalk module is marked with xwalk's annotation, and every other bridge with
        // android.webkit's.
        Class<? extends Annotation> mark = bridge instanceof SwingCkJavascriptModule
                ? org.xwalk.core.JavascriptInterface.class : android.webkit.JavascriptInterface.class;
        // getMethods lists public methods, inherited ones included. The first method with a
        // matching name and parameter count is taken, and its order among overloads is not fixed.
        // Arguments go in as an Object array, one string for each parameter.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                assertTrue(name + " is not open to the page", m.isAnnotationPresent(mark));
                m.invoke(bridge, (Object[]) args);
                return;
            }
        }
        // Reached only when no public method has that name and parameter count.
        fail("no " + name);
    }

    private static UserInfoModel user() {
        return SwingSingleton.getInstance().getUserInfoModel();
    }

    /**
     * True when the server has this device's token registered to userId. equals on userId makes a
     * missing entry simply false.
     */
    private boolean tokenOf(String userId) {
        return userId.equals(server.getDeviceTokens().get(SwingSingleton.getInstance().getDeviceToken()));
    }

    /** A new dialog showing after previous, with the disconnect text; confirmed. */
    private static void confirmDisconnect(Activity activity, Dialog previous) {
        // The previous dialog is compared by identity, so an older dialog still showing can't
        // satisfy the wait.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.disconnect_server),
                ((TextView) dialog.findViewById(R.id.dialog_content_textview)).getText().toString());
        // Confirming the dialog is what leads to finishing, where a test expects it.
        dialog.findViewById(R.id.dialog_confirm_button).performClick();
    }

    @Test
    public void doLoginCreatesAnUnknownUserLogsInAKnownOneAndLeavesTheCurrentOne() throws Exception {
        MainActivity main = SwingTestCase.<MainActivity>startApp().get();
        Object js = bridge(main);
        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), 0);

        // An unknown user is created on the server with the page's name. Their token is
        // registered, and both ids are saved in preferences to match the singleton's user.
        page(js, "doLogin", "alice", "Alice");
        assertTrue(waitFor(() -> tokenOf("alice")));
        assertEquals("Alice", server.getUsers().get("alice"));
        assertEquals("alice", user().getUserId());
        assertNotNull(user().getUserDbId());
        assertEquals("alice", prefs.getString("user_id", null));
        assertEquals(user().getUserDbId(), prefs.getString("user_db_id", null));

        // Creates bob on the server directly, named Robert, with the URL-encoded TMP_PW. This
        // makes the next login one for a known user.
        HttpURLConnection create = (HttpURLConnection) new URL("http://" + server.getHost() + "/user/create-client-user").openConnection();
        create.setDoOutput(true);
        create.getOutputStream().write(("user_string_id=bob&user_name=Robert&app_id=x&password="
                + URLEncoder.encode(SwingVariable.TMP_PW, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // The new user's database id is read from the answer's user_info object.
        String bobDbId = new JSONObject(new String(create.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("user_info").getString("userDbId");
        // Logging in as a known user keeps the server's name, Robert, and not the page's Bob. It
        // stores bob's database id, and it ends alice's login on the server.
        page(js, "doLogin", "bob", "Bob");
        assertTrue(waitFor(() -> tokenOf("bob")));
        assertEquals("Robert", user().getUserName());
        assertEquals(bobDbId, prefs.getString("user_db_id", null));
        assertTrue(server.getLogins().containsValue("bob"));
        assertFalse(server.getLogins().containsValue("alice"));

        UserInfoModel current = user();
        // Logging in again as the current user leaves the singleton's user object unchanged.
        page(js, "doLogin", "bob", "Bob");
        settle();
        assertSame(current, user());
    }

    @Test
    public void doLogoutEndsTheLoginAndMakesTheServersUserCurrent() throws Exception {
        Object js = bridge(SwingTestCase.<MainActivity>startApp().get());
        page(js, "doLogin", "alice", "Alice");
        assertTrue(waitFor(() -> server.getLogins().containsValue("alice")));

        // After logout the current user becomes "GUEST" with the name "손님", and alice's login is
        // gone from the server.
        page(js, "doLogout", "alice");
        assertTrue(waitFor(() -> "GUEST".equals(user().getUserId())));
        assertEquals("손님", user().getUserName());
        assertFalse(server.getLogins().containsValue("alice"));
    }

    @Test
    public void anEmptyAnswerToLoginOrLogoutClosesTheActivity() throws Exception {
        MainActivity first = SwingTestCase.<MainActivity>startApp().get();
        // This server answers every request with the two-byte body "{}".
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        empty.start();
        try {
            // Changes the web server URL in the singleton. The second activity is built after this
            // change.
            SwingSingleton.getInstance().setWebServerUrl("http://127.0.0.1:" + empty.getAddress().getPort());
            MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Lets the second activity's startup work finish before the bridge calls.
            settle();

            page(bridge(first), "doLogin", "carol", "Carol");
            // The previous dialog is captured first, so only a dialog raised by this call passes.
            confirmDisconnect(first, ShadowDialog.getLatestDialog());
            assertTrue(first.isFinishing());

            // The first activity finishing leaves the second one open until its own logout gets
            // the empty answer.
            assertFalse(second.isFinishing());
            page(bridge(second), "doLogout", "carol");
            confirmDisconnect(second, ShadowDialog.getLatestDialog());
            assertTrue(second.isFinishing());
        } finally {
            // Stops the extra server even when an assertion fails.
            empty.stop(0);
        }
    }

    @Test
    public void anUnreachableServerShowsDisconnectAndKeepsTheActivity() throws Exception {
        MainActivity main = SwingTestCase.<MainActivity>startApp().get();
        // Without a reachable server, login shows the same disconnect dialog, but confirming it
        // keeps the activity.
        server.stop();
        page(bridge(main), "doLogin", "dave", "Dave");
        confirmDisconnect(main, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void doShareOpensAChooserAndDoExternalOpenAViewIntent() throws Exception {
        Object js = bridge(SwingTestCase.<MainActivity>startApp().get());
        // doShare takes the URL first and the title second. The chooser's ACTION_SEND intent
        // carries the title as subject and the URL as text.
        page(js, "doShare", "http://shop.example/item/7", "Item 7");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Item 7", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://shop.example/item/7", send.getStringExtra(Intent.EXTRA_TEXT));

        // doExternalOpen starts ACTION_VIEW with the given URL as its data.
        page(js, "doExternalOpen", "http://other.example/page");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://other.example/page", view.getDataString());
    }

    @Test
    public void pushesStoreOneNotificationPerListedUserThatTheirListShows() throws Exception {
        MainActivity main = SwingTestCase.<MainActivity>startApp().get();
        Object js = bridge(main);
        page(js, "doLogin", "alice", "Alice");
        assertTrue(waitFor(() -> tokenOf("alice")));

        // The first argument is a comma-separated user list, followed by content, image URL and
        // link URL. The server stores one notification for each listed user, so bob's count
        // reaches 1.
        page(js, "sendImagePush", "alice,bob", "Sale today", "http://shop.example/sale.png", "http://shop.example/sale");
        assertTrue(waitFor(() -> server.getNotifications("bob").size() == 1));
        assertEquals("http://shop.example/sale.png", server.getPushes().get(0).get("image_url"));
        page(js, "sendTextPush", "bob", "Hello Bob");
        assertTrue(waitFor(() -> server.getNotifications("bob").size() == 2));
        // After the text push, bob has two notifications, and the one at index 0 is the latest.
        assertEquals("Hello Bob", server.getNotifications("bob").get(0).getString("content"));

        // The list shows alice's notifications, the logged-in user: the single image push with its
        // content and link.
        main.findViewById(R.id.navi_notify_button).performClick();
        ListView list = (ListView) main.findViewById(R.id.notification_listview);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(1, list.getAdapter().getCount());
        NotificationModel item = (NotificationModel) list.getAdapter().getItem(0);
        assertEquals("Sale today", item.getContent());
        assertEquals("http://shop.example/sale", item.getNotifyLinkUrl());
    }

    @Test
    public void crosswalkBridgeLogsInPushesSharesAndOpens() throws Exception {
        // The switch is set before launch so the Crosswalk activity starts. Its bridge is read
        // straight from the XWalkView.
        SwingVariable.IS_CKWEBVIEW = true;
        MainCkActivity main = SwingTestCase.<MainCkActivity>startApp().get();
        SwingCkWebViewControl control = (SwingCkWebViewControl) main.findViewById(R.id.main_ckwebview_control);
        Object js = control.getMainWebView().getJavascriptInterface("SwingJavascriptInterface");

        page(js, "doLogin", "erin", "Erin");
        assertTrue(waitFor(() -> tokenOf("erin")));
        assertEquals("erin", user().getUserId());
        page(js, "sendTextPush", "erin", "Hi Erin");
        assertTrue(waitFor(() -> server.getNotifications("erin").size() == 1));
        page(js, "doLogout", "erin");
        assertTrue(waitFor(() -> "GUEST".equals(user().getUserId())));

        page(js, "doShare", "http://shop.example/item/8", "Item 8");
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Item 8", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://shop.example/item/8", send.getStringExtra(Intent.EXTRA_TEXT));
        page(js, "doExternalOpen", "http://other.example/ck");
        assertEquals("http://other.example/ck", nextStarted().getDataString());
    }
}
