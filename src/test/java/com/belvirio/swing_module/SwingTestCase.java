package com.belvirio.swing_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.server.SwingServerStandIn;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app on the server stand-in, started as the launcher starts it. Statics the app keeps
 * (SwingSingleton, the template flags, the open dialog) are reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SwingTestCase {
    protected SwingServerStandIn server;
    protected String appUrl;

    @Before
    public void startServer() throws Exception {
        // These statics outlive a test, so each test resets them before starting.
        SwingVariable.IS_WEBVIEW_ONLY = false;
        SwingVariable.IS_CKWEBVIEW = false;
        SwingSingleton singleton = SwingSingleton.getInstance();
        singleton.setUserInfoModel(null);
        singleton.setWebServerUrl(null);
        singleton.setAppData(null);
        singleton.setBuildData(null);
        singleton.setDeviceToken(null);
        singleton.setFirstHistory(true);
        singleton.setShowImageBrowser(true);
        // A later page left by an earlier test would skip page one.
        NotificationClient.notificationPageIdx = 1;
        // The private static dialog is cleared so an earlier test's dialog cannot linger.
        Field dialog = SwingAndroidUtils.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        server = SwingServerStandIn.start();
        // The app builds its server URLs from this host.
        SwingVariable.MOBILE_CONTEXT_SERVER_URL = server.getHost();
        appUrl = "http://" + server.getHost() + "/app/index.html";
        // The name "Swing" is what title and app_name assertions expect.
        server.putApp(SwingVariable.APP_ID, "Swing", appUrl, "http://" + server.getHost() + "/app/admin.png");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting background work land, until the condition holds (at most 10 s). */
    protected static boolean waitFor(BooleanSupplier condition) {
        // 200 steps of 50 ms sleep: about 10 s of real time at most.
        for (int i = 0; i < 200; i++) {
            if (step() && condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Lets the looper run for a second, for work that should have no visible effect. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            step();
        }
    }

    private static boolean step() {
        // Idling before and after the sleep runs what background threads posted meanwhile before
        // the condition is checked.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Always true, so it can lead an && chain.
        return true;
    }

    /** The next activity the app started (Robolectric records it instead of starting it). */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Starts SplashActivity with the intent, waits for the activity it opens (passing over what an
     * earlier screen left, such as its permission request) and builds it with that intent.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> startApp(Intent launch) throws Exception {
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent[] next = new Intent[1];
        // Each check consumes one started intent. Intents without a component, such as a
        // permission request, are passed over.
        if (!waitFor(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null)) {
            throw new AssertionError("SplashActivity opened nothing");
        }
        // The type comes from the intent, so a wrong T fails with a ClassCastException at the
        // caller.
        Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        // Lets requests the new activity started at creation land.
        settle();
        return controller;
    }

    protected static <T extends Activity> ActivityController<T> startApp() throws Exception {
        // ACTION_MAIN, as the launcher sends it.
        return startApp(new Intent(Intent.ACTION_MAIN));
    }
}
