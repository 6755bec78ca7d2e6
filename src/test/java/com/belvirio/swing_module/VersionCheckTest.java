/*
 * Robolectric tests of the app's startup version check. Each case has the test server answer a
 * version, an update flag and a product type, starts the app up to its main screen, and then
 * checks what the app did: the dialog it showed, the store page it opened, or the DownloadManager
 * request it queued. start() sets the static IS_CKWEBVIEW switch before launching, which picks
 * MainActivity or MainCkActivity. storeOpened() and downloads() read the results afterwards.
 * ShadowDialog keeps every dialog shown during a test, so the counts in later checks add up over
 * repeated starts.
 */
package com.belvirio.swing_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.server.SwingServerStandIn;
import com.belvirio.swing_module.system.resource.SwingVariable;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class VersionCheckTest extends SwingTestCase {

    /** Puts the version the server answers, starts the app (MainCkActivity when ck) and returns the main screen. */
    private Activity start(boolean ck, String value, String flag, String productType) throws Exception {
        // The switch is static and is read during startup, so it must be set before startApp(). It
        // stays set for any later start in the same test.
        SwingVariable.IS_CKWEBVIEW = ck;
        // The last argument is used as the version code. The download tests expect the APK to be
        // fetched through /maker/version-download-apk?versionCode=42, which redirects to
        // /maker/apk/42.apk.
        server.putVersion(SwingVariable.APP_ID, value, flag, productType, "42");
        Activity main = startApp().get();
        // Fails early if the switch did not route the app to the main screen the test expects.
        assertEquals(ck ? MainCkActivity.class : MainActivity.class, main.getClass());
        return main;
    }

    private static TextView view(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    /**
     * The shadow records enqueued requests instead of downloading, so tests can count them and
     * inspect them.
     */
    private static ShadowDownloadManager downloads(Activity main) {
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Takes every activity the app started (permission requests too) and returns the store page opened, if any. */
    private static String storeOpened() {
        // Keeps only the last ACTION_VIEW data. Draining the whole queue also leaves it empty for
        // the next check.
        String store = null;
        for (Intent started; (started = nextStarted()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) store = started.getDataString();
        }
        return store;
    }

    @Test
    public void mainActivityMandatoryUpdateOpensTheStorePage() throws Exception {
        // MainActivity always takes the store route, whatever the product type
        Activity main = start(false, "2.0", "M", "A");

        // The latest dialog is the one the version check created during this start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.come_out_new_version), view(dialog, R.id.dialog_content_textview).getText().toString());
        assertEquals(main.getString(R.string.update), view(dialog, R.id.dialog_confirm_button).getText().toString());
        // A mandatory update offers no way out. The check accepts either GONE or INVISIBLE.
        assertTrue(view(dialog, R.id.dialog_cancel_button).getVisibility() != View.VISIBLE);

        view(dialog, R.id.dialog_confirm_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + main.getPackageName(), storeOpened());
    }

    @Test
    public void mainCkActivityOptionalStoreUpdateCanBeLeftForLater() throws Exception {
        // ck=true with flag "O" and type "P" is the store route with a "later" option.
        Activity main = start(true, "2.0", "O", "P");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.come_out_new_version), view(dialog, R.id.dialog_content_textview).getText().toString());
        TextView later = view(dialog, R.id.dialog_cancel_button);
        assertEquals(View.VISIBLE, later.getVisibility());
        assertEquals(main.getString(R.string.later), later.getText().toString());

        later.performClick();
        assertFalse(dialog.isShowing());
        assertNull(storeOpened());
        assertEquals(0, downloads(main).getRequestCount());
    }

    @Test
    public void mainCkActivityMandatoryPrivateUpdateDownloadsTheApk() throws Exception {
        // The file must be served before starting, because a mandatory private update starts
        // downloading without any click.
        server.putFile("/maker/apk/42.apk", "apk".getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
        Activity main = start(true, "2.0", "M", "A");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is compared literally rather than read from a string resource.
        assertEquals("필수 업데이트 버전이 존재합니다. 업데이트를 진행하겠습니다.",
                view(dialog, R.id.dialog_content_textview).getText().toString());
        ShadowDownloadManager downloads = downloads(main);
        // The enqueue happens asynchronously, after the redirect is resolved, so the test polls
        // for it.
        assertTrue(waitFor(() -> downloads.getRequestCount() == 1));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // the redirect of /maker/version-download-apk?versionCode=42 was followed
        assertEquals("http://" + server.getHost() + "/maker/apk/42.apk", request.getUri().toString());
        // The destination name is "Swing_" + version name + ".apk", so 2.0 gives Swing_2.0.apk.
        assertEquals("Swing_2.0.apk", request.getDestination().getLastPathSegment());
    }

    @Test
    public void mainCkActivityOptionalPrivateUpdateDownloadsOnConfirmOnly() throws Exception {
        server.putFile("/maker/apk/42.apk", "apk".getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
        Activity main = start(true, "2.0", "O", "A");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The optional private message puts the offered version, here 2.0, in parentheses.
        assertEquals("신규 업데이트 버전(2.0)이 있습니다, 업데이트 하시겠습니까?",
                view(dialog, R.id.dialog_content_textview).getText().toString());
        view(dialog, R.id.dialog_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        // Counting only after settle() keeps the check from passing just because an asynchronous
        // enqueue has not happened yet.
        settle();
        assertEquals(0, downloads(main).getRequestCount());

        // The same answer is served again and the app is restarted, this time to take the confirm
        // path.
        main = start(true, "2.0", "O", "A");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        view(dialog, R.id.dialog_confirm_button).performClick();
        assertFalse(dialog.isShowing());
        ShadowDownloadManager downloads = downloads(main);
        assertTrue(waitFor(() -> downloads.getRequestCount() == 1));
        assertEquals("http://" + server.getHost() + "/maker/apk/42.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void noUpdateFlagOrNoNewerVersionShowsNothing() throws Exception {
        // None of these five starts may show a dialog. The check after them covers every dialog
        // shown in the test.
        start(false, "1.0", "M", "P");    // the same version
        start(true, "0.9", "M", "A");     // older
        start(false, "2.0", "I", "P");    // newer, but "I": no update (MainActivity)
        start(true, "2.0", "I", "P");     // the same in MainCkActivity, store route
        // Only the last main screen's DownloadManager is checked for requests.
        Activity main = start(true, "2.0", "I", "A"); // and private route: no download either
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(storeOpened());
        assertEquals(0, downloads(main).getRequestCount());
    }

    @Test
    public void versionsCompareNumberByNumberWhateverTheirParts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the installed versionName through Robolectric's package manager, so the check
        // compares against it.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "1.9";
        // "1.10" against "1.9" compares part by part, and 10 > 9 makes it newer, even though it
        // reads smaller as a decimal. One dialog is expected.
        start(false, "1.10", "M", "P");
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        installed.versionName = "1.2.10";
        // "1.2.9" against "1.2.10" is older (9 < 10), so neither activity shows a dialog and the
        // count stays 1.
        start(true, "1.2.9", "M", "P");
        start(false, "1.2.9", "M", "P");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // "1.2.11" is newer than "1.2.10", which gives the second dialog.
        start(true, "1.2.11", "M", "P");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void unreachableApiServerShowsTheDisconnectDialog() throws Exception {
        // the splash reaches the server; then the Swing API server goes away (the app server stays)
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand back the intent the splash started, which then
        // launches MainActivity.
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null));
        // Starting and then stopping a server gives a host that nothing listens on.
        SwingServerStandIn closed = SwingServerStandIn.start();
        closed.stop();
        // Only the API server URL is pointed at the closed host; the app server still answers.
        SwingVariable.MOBILE_CONTEXT_SERVER_URL = closed.getHost();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        // The dialog appears after the connection fails, asynchronously, so the test waits for it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.disconnect_server), view(dialog, R.id.dialog_content_textview).getText().toString());
    }
}
