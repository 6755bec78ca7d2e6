/*
 * Drives the notification features of the main screens against the test server: the unread badge
 * on the navigation button, the paged list that button opens and closes, what a tap on a row
 * opens, the message screen and the settings dialog. Each test first puts notifications on the
 * server for an owner, either a user id left in the preferences or "device:" plus the registered
 * token. It then starts the app through startApp and polls with waitFor, because counts and pages
 * arrive from background requests. The helpers read the badge text, row content and row colour
 * straight from the views.
 */
package com.belvirio.swing_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.main.SwingMainActivity;
import com.belvirio.swing_module.activity.message.MessageActivity;
import com.belvirio.swing_module.system.control.dialog.ConfigDialog;
import com.belvirio.swing_module.system.model.NotificationModel;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NotificationsTest extends SwingTestCase {

    /** Leaves a logged-in user in the prefs, as a login before this start would have. */
    private static void loggedIn(String userId) {
        // Writes to the package-named preferences file, where StartTest also finds the values the
        // app stores, and uses commit so the value is there when the splash screen reads it; call
        // it before startApp.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
                .edit().putString(SwingVariable.ID_PROPERTY, userId).commit();
    }

    /**
     * Adds count notifications named n1 to n<count> in that order, so the highest number is the
     * newest; the list shows newest first, so add("kim", 20) puts n20 in the top row.
     */
    private void add(String owner, int count) {
        for (int i = 1; i <= count; i++) server.addNotification(owner, "MESSAGE", "n" + i, null);
    }

    /**
     * The badge is the text of the notification button itself.
     */
    private static String badge(Activity activity) {
        return ((Button) activity.findViewById(R.id.navi_notify_button)).getText().toString();
    }

    /** Clicks the notification button and waits for the fragment's first page. */
    private static ListView openList(Activity activity) {
        activity.findViewById(R.id.navi_notify_button).performClick();
        // The list sits inside the container the fragment is placed in; the wait is for an adapter
        // rather than for the view, because the adapter marks the first page as loaded.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.main_notification_layout)).findViewById(R.id.notification_listview);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return list;
    }

    private static String content(ListView list, int position) {
        // Rows are NotificationModel items in list order, newest first.
        return ((NotificationModel) list.getItemAtPosition(position)).getContent();
    }

    /**
     * Builds a fresh row view through the adapter and reads its background, which is how the tests
     * tell unread rows (#ededed) from read ones (white).
     */
    private static int rowColour(ListView list, int position) {
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    /**
     * Open means the fragment is still registered under its tag and its container holds exactly
     * one child; closing must clear both.
     */
    private static boolean listOpen(SwingMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOTIFICATION_TAG") != null
                && ((ViewGroup) activity.findViewById(R.id.main_notification_layout)).getChildCount() == 1;
    }

    /** Waits for the list to go, letting the drawer's close animation run its frames. */
    private static boolean closed(SwingMainActivity activity) {
        return waitFor(() -> {
            // idleFor advances the looper clock by 100 ms on each try, which the plain idle in
            // waitFor does not, so the close animation can finish and the list be removed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !listOpen(activity);
        });
    }

    @Test
    public void badgeShowsTheUnreadCountAndNBeyondTwoDigits() throws Exception {
        loggedIn("kim");
        add("kim", 12);
        MainActivity main = SwingTestCase.<MainActivity>startApp().get();
        // 12 unread fit in two digits and show as "12".
        assertTrue(waitFor(() -> "12".equals(badge(main))));

        add("kim", 88);
        // The count is asked for again by hand; 12 + 88 = 100 unread, three digits, so the badge
        // turns to "N" once that request returns.
        main.getNotificationCount();
        assertTrue(waitFor(() -> "N".equals(badge(main))));
    }

    @Test
    public void listPagesByTenWithTheMoreFooterAndTheButtonClosesIt() throws Exception {
        loggedIn("kim");
        add("kim", 20);
        MainActivity main = SwingTestCase.<MainActivity>startApp().get();
        ListView list = openList(main);
        assertTrue(listOpen(main));
        // 20 on the server give one page of 10 rows plus a single more footer; getCount includes
        // footers, so the row count is getCount minus footers. Row 0 is n20, still unread.
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        assertEquals("n20", content(list, 0));
        assertEquals(Color.parseColor("#ededed"), rowColour(list, 0));

        Button more = (Button) list.findViewById(R.id.listview_more_button);
        more.performClick();
        // A second page appends 10 rows: 20 rows plus the footer make 21, with n11 ending page one
        // at position 9 and n10 starting page two at 10.
        assertTrue(waitFor(() -> list.getCount() == 21));
        assertEquals("n11", content(list, 9));
        assertEquals("n10", content(list, 10));
        assertEquals(1, list.getFooterViewsCount());

        // an empty page: the "no more" dialog, and the footer goes
        more.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_textview);
        assertEquals(main.getString(R.string.exist_not_more_content), text.getText().toString());
        assertEquals(0, list.getFooterViewsCount());
        // Without the footer, getCount equals the 20 rows.
        assertEquals(20, list.getCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button).performClick();

        // A second click on the same button closes the list.
        main.findViewById(R.id.navi_notify_button).performClick();
        assertFalse(listOpen(main));

        // reopened on 25: a second full page keeps the footer, a page of five drops it
        add("kim", 5);
        ListView again = openList(main);
        // The reopened list starts again from the first page; n5 of the new batch is now the
        // newest of 25.
        assertEquals("n5", content(again, 0));
        Button moreAgain = (Button) again.findViewById(R.id.listview_more_button);
        moreAgain.performClick();
        assertTrue(waitFor(() -> again.getCount() == 21));
        moreAgain.performClick();
        // Pages of 10 + 10 + 5: the short third page ends the paging, so 25 rows remain with no
        // footer and the oldest n1 is last, at 24.
        assertTrue(waitFor(() -> again.getCount() == 25));
        assertEquals(0, again.getFooterViewsCount());
        assertEquals("n1", content(again, 24));
    }

    @Test
    public void tapMarksReadAndOpensTheMessageOrTheLink() throws Exception {
        // No user is logged in, so notifications go to the device owner, which needs the token
        // first.
        MainActivity main = SwingTestCase.<MainActivity>startApp().get();
        assertTrue(waitFor(() -> SwingSingleton.getInstance().getDeviceToken() != null));
        String owner = "device:" + SwingSingleton.getInstance().getDeviceToken();
        String link = "http://" + server.getHost() + "/app/news.html";
        String linked = server.addNotification(owner, "MESSAGE", "news", link);
        server.addNotification(owner, "NOTICE", "notice", link);
        String plain = server.addNotification(owner, "MESSAGE", "hello", null);
        // The badge still reads 0 from the count taken at start. The list, fetched now, shows the
        // three newest first: hello, notice, news.
        assertTrue(waitFor(() -> "0".equals(badge(main))));
        ListView list = openList(main);
        assertEquals("hello", content(list, 0));
        // Drains the activities recorded so far, so that each nextStarted below returns only what
        // a tap starts.
        while (nextStarted() != null) { }

        // a MESSAGE without a link: MessageActivity; read on the server, the row white, the count asked again
        list.performItemClick(null, 0, 0);
        Intent message = nextStarted();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("hello", message.getStringExtra("message"));
        // 3 unread minus the one tapped leave 2, so the tap also brings a new count request.
        assertTrue(waitFor(() -> "2".equals(badge(main))));
        assertEquals(Color.WHITE, rowColour(list, 0));
        assertEquals(Color.parseColor("#ededed"), rowColour(list, 1));
        // The server lists them newest first as well: index 0 is the plain message just marked
        // read, index 2 the linked one.
        assertTrue(server.getNotifications(owner).get(0).getBoolean("read"));
        assertEquals(plain, server.getNotifications(owner).get(0).getString("notifyId"));

        // another type, even with a link: MessageActivity
        list.performItemClick(null, 1, 1);
        message = nextStarted();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("notice", message.getStringExtra("message"));
        assertTrue(waitFor(() -> "1".equals(badge(main))));

        // a MESSAGE with a link: loaded in the main web view, the drawer closes and takes the list away
        list.performItemClick(null, 2, 2);
        SwingWebViewControl control = (SwingWebViewControl) main.findViewById(R.id.main_webview_control);
        assertEquals(link, control.getMainWebView().getUrl());
        assertTrue(closed(main));
        // A linked MESSAGE starts no activity; its read brings the badge to 0.
        assertNull(nextStarted());
        assertTrue(waitFor(() -> "0".equals(badge(main))));
        assertEquals(linked, server.getNotifications(owner).get(2).getString("notifyId"));
        assertTrue(server.getNotifications(owner).get(2).getBoolean("read"));
    }

    @Test
    public void messageActivityShowsTheMessageAndClosesOnConfirm() {
        // Built directly with a message extra: setup shows the dialog at once, and confirm both
        // dismisses it and finishes the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("message", "hello");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("hello", ((TextView) dialog.findViewById(R.id.dialog_content_textview)).getText().toString());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.dialog_confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void configDialogSavesPushShowsTheTokenAndClosesOutside() throws Exception {
        MainActivity main = SwingTestCase.<MainActivity>startApp().get();
        assertTrue(waitFor(() -> SwingSingleton.getInstance().getDeviceToken() != null));
        main.findViewById(R.id.navi_config_button).performClick();
        Dialog config = ShadowDialog.getLatestDialog();
        assertTrue(config instanceof ConfigDialog);
        CheckBox push = (CheckBox) config.findViewById(R.id.push_checkbox);
        // With no stored choice the box starts checked; one click stores push=false in the package
        // preferences.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(main.getSharedPreferences(main.getPackageName(), 0).getBoolean("push", true));

        main.findViewById(R.id.navi_config_button).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        // The reopened dialog reads the stored value back.
        assertFalse(((CheckBox) reopened.findViewById(R.id.push_checkbox)).isChecked());

        View label = reopened.findViewById(R.id.push_label);
        // Three clicks on the label open nothing; the fourth opens an AlertDialog whose message is
        // the device token.
        for (int i = 0; i < 3; i++) label.performClick();
        assertTrue(ShadowDialog.getLatestDialog() == reopened);
        label.performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SwingSingleton.getInstance().getDeviceToken(), shadowOf(info).getMessage().toString());

        // A click on the background outside the content closes the dialog.
        reopened.findViewById(R.id.dialog_background).performClick();
        assertFalse(reopened.isShowing());
    }

    @Test
    public void ckActivityShowsTheBadgeAndOpensTheListAndItsLinks() throws Exception {
        // Set before the start so that the splash screen opens MainCkActivity and its CK web view.
        SwingVariable.IS_CKWEBVIEW = true;
        loggedIn("kim");
        add("kim", 10);
        String link = "http://" + server.getHost() + "/app/news.html";
        server.addNotification("kim", "MESSAGE", "news", link);
        MainCkActivity main = SwingTestCase.<MainCkActivity>startApp().get();
        // 10 plus the linked one make 11 unread, so the first page of 10 keeps the more footer,
        // and news, added last, is on top.
        assertTrue(waitFor(() -> "11".equals(badge(main))));

        ListView list = openList(main);
        assertTrue(listOpen(main));
        assertEquals(1, list.getFooterViewsCount());
        assertEquals("news", content(list, 0));
        list.performItemClick(null, 0, 0);
        SwingCkWebViewControl control = (SwingCkWebViewControl) main.findViewById(R.id.main_ckwebview_control);
        assertEquals(link, control.getMainWebView().getUrl());
        // The linked row loads in the CK web view and the drawer closes; one read leaves 10.
        assertTrue(closed(main));
        assertTrue(waitFor(() -> "10".equals(badge(main))));

        // The button toggles the list here as it does on MainActivity.
        openList(main);
        main.findViewById(R.id.navi_notify_button).performClick();
        assertFalse(listOpen(main));
    }
}
