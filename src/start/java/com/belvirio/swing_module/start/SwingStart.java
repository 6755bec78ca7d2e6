/*
 * Runs the Swing app end to end inside one Robolectric JUnit test, with main as a command-line
 * entry that executes that test. The run method writes the SwingVariable settings and the server
 * host before any activity exists, because the app's code reads those statics once it starts. It
 * then builds SplashActivity and loops: settle lets background work land and reports the next
 * started activity, which is built in turn. When no further activity is started, show prints the
 * last one's web view URLs, navigation bar and showing dialog.
 */
package com.belvirio.swing_module.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.server.SwingServerStandIn;
import com.belvirio.swing_module.system.resource.SwingVariable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is the Android host. Starts the server stand-in on loopback, points the
 * app at it, launches SplashActivity, follows each activity that is started and prints what the
 * screen shows. Settings: -Dswing.webviewOnly=true|false (IS_WEBVIEW_ONLY), -Dswing.ckwebview=true|false (IS_CKWEBVIEW).
 */
@RunWith(RobolectricTestRunner.class)
public class SwingStart {

    public static void main(String[] args) {
        // Request.method selects only the run test, and the class's RunWith annotation makes
        // JUnitCore run it under RobolectricTestRunner, so the Android classes it touches are
        // shadowed.
        Result result = new JUnitCore().run(Request.method(SwingStart.class, "run"));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The process exit code is 0 when the test passed and 1 on any failure, after the failure
        // traces are printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // parseBoolean is true only for "true" in any letter case, so any other value of the
        // property turns web-view-only mode off; an absent property keeps it on.
        SwingVariable.IS_WEBVIEW_ONLY = Boolean.parseBoolean(System.getProperty("swing.webviewOnly", "true"));
        SwingVariable.IS_CKWEBVIEW = Boolean.parseBoolean(System.getProperty("swing.ckwebview", "false"));
        SwingServerStandIn server = SwingServerStandIn.start();
        // Both SwingVariable values and the app entry must be in place before SplashActivity is
        // built below, since the app reads them while it starts.
        SwingVariable.MOBILE_CONTEXT_SERVER_URL = server.getHost();
        String appUrl = "http://" + server.getHost() + "/app/index.html";
        server.putApp(SwingVariable.APP_ID, "Swing", appUrl, "http://" + server.getHost() + "/app/admin.png");

        Activity activity = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next;
        // Each pass builds the activity the previous one started, and earlier activities are not
        // finished. For example, if Splash starts a main activity that starts nothing, the loop
        // runs once and show reports the main activity.
        while ((next = settle()) != null) {
            System.out.println("started: " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        show(activity);
        server.stop();
    }

    /** Runs the main looper while the app's background work lands; returns the next activity started, if any. */
    private static Intent settle() throws InterruptedException {
        // 40 sleeps of 50 ms give background threads about two seconds. The idle after each sleep
        // runs whatever they posted to the main looper meanwhile.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without a component, such as implicit or chooser intents, are skipped because
        // activityClass needs a concrete class name.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(Activity activity) {
        System.out.println("activity: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        // findViewById gives null when the layout lacks this id, and instanceof is false for null,
        // so a missing control prints nothing.
        View control = activity.findViewById(R.id.main_webview_control);
        if (control instanceof SwingWebViewControl) {
            System.out.println("web view url: " + ((SwingWebViewControl) control).getMainWebView().getUrl());
        }
        control = activity.findViewById(R.id.main_ckwebview_control);
        if (control instanceof SwingCkWebViewControl) {
            System.out.println("web view url: " + ((SwingCkWebViewControl) control).getMainWebView().getUrl());
        }
        if (activity.findViewById(R.id.navi_layout) == null) {
            System.out.println("navigation bar: none");
        } else {
            // A navigation layout is expected to contain the notify button; its text is printed as
            // the badge count.
            TextView badge = (TextView) activity.findViewById(R.id.navi_notify_button);
            System.out.println("navigation bar: back, next, home, notifications [" + badge.getText() + "], share, config");
        }
        // The latest dialog may belong to an earlier activity, so it is reported only while it is
        // still showing. Its content text view is used when present, otherwise its class name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView text = (TextView) dialog.findViewById(R.id.dialog_content_textview);
            System.out.println("dialog: " + (text != null ? text.getText() : dialog.getClass().getSimpleName()));
        }
    }
}
