/*
 * Base for the core Robolectric tests. Before each test it starts a BackendServer on a free port,
 * points App.baseUrl at it, grants the phone and storage permissions, and resets App's static
 * flags; after each test it stops the server. Subclasses start activities with start, wait on the
 * main looper with waitFor, follow opened screens with next, and read visible text from screens
 * and dialogs through texts. App's static fields outlive a single test within one JVM, so each of
 * them is set again here.
 */
package com.prisavan;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Shared by the core tests: the replacement backend on a free port, the wait loop, screen reading. */
public abstract class CoreTestSupport {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0).start();
        // App.baseUrl is static, so each test sets it again to its own server's port.
        App.baseUrl = server.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Resets the flags left by the previous test: debug off, first launch and guide on,
        // loginState -1.
        App.debugMode = false;
        App.firstLaunch = true;
        App.showGuide = true;
        App.loginState = -1;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds or about 5 s pass; returns the condition. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // Runs 250 rounds, each advancing the looper 20 ms and then sleeping 20 ms. idleFor moves
        // Robolectric's clock, so delayed posts run, while the sleep gives background threads real
        // time to finish requests.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One last check once the rounds run out.
        return condition.getAsBoolean();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so the screen is ready for
        // the test.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next app screen the given one started (waiting for it; permission requests skipped), or null. */
    protected static Intent next(Activity a) {
        // A one-element array lets the lambda hand out the intent it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the started-activity queue. Intents without a component, such as permission
            // requests, are dropped and are not seen again.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether an app screen was started (without waiting). */
    protected static boolean startedNothing(Activity a) {
        // Consumes the queue as it checks, so a later next will not see intents read here.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return false;
            }
        }
        return true;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean toastShown(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Visible texts of a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only readable strings.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The shown dialog (latest first) whose texts include the text, or null. */
    protected static android.app.Dialog dialogWith(String text) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // isShowing leaves out dialogs that were shown and then dismissed, which ShadowDialog
            // still lists.
            if (shown.get(i).isShowing() && texts(shown.get(i).getWindow().getDecorView()).contains(text)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps button i of the app's message dialog showing the text. */
    protected static void tapDialogButton(String text, int i) {
        ((ViewGroup) dialogWith(text).findViewById(R.id.common_buttons_ll)).getChildAt(i).performClick();
    }

    protected static void logIn() {
        // Only sets the stored login_state flag; no account is saved by this.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("login_state", true).apply();
    }
}
