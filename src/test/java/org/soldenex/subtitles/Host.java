/*
 * Test helpers that make the app's background work finish under Robolectric. idleUntil repeatedly
 * runs the main looper until a condition holds, and the others build on it: waiting for a server
 * socket, fetching config, waiting for dialogs, and following the activities the app starts.
 * started only peeks at the queue of started activities, while next removes the head of the queue
 * and builds it, so launch must come after started has seen a non-null intent.
 */
package org.soldenex.subtitles;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.soldenex.subtitles.util.ConfigLoader;

/**
 * The host's part of a run: the stand-in server being up, the main looper idled while the app's
 * background calls finish, and the activities that the app starts.
 */
public class Host {
    /** Idles the main looper until cond holds (the app's network calls answer on it). */
    public static void idleUntil(BooleanSupplier cond) {
        // The deadline is 30 seconds of wall time, after which the wait fails with an
        // AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper is idled before each check, so posted callbacks can change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // A 20 ms pause between polls lets background threads progress without spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The support alert dialog shown last, once it shows. */
    public static AlertDialog dialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Whether a progress dialog is still up. */
    public static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    public static void waitForServer() {
        idleUntil(() -> {
            // A successful connect to port 443 on the loopback address means the server is up; the
            // socket is closed at once.
            try (Socket s = new Socket("127.0.0.1", 443)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Fetches the config from the stand-in server through the app's ConfigLoader, as the launcher does. */
    public static void config() {
        waitForServer();
        boolean[] done = {false};
        // The callback marks the fetch as done whether or not it failed, so setup goes on either
        // way.
        new ConfigLoader(error -> done[0] = true).fetchConfig(RuntimeEnvironment.getApplication());
        idleUntil(() -> done[0]);
    }

    /** The host a screen runs in: storage permission granted, MediaStore, config fetched. */
    public static void screenHost() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Videos.install();
        config();
    }

    /** The next activity the app started, or null; it stays queued. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Starts the given screen, waits until it starts the next one, and brings that one up. */
    public static Activity launch(Class<? extends Activity> first) throws Exception {
        waitForServer();
        Robolectric.buildActivity(first).setup();
        // launch waits only until some activity was queued; next then takes the oldest one in the
        // queue.
        idleUntil(() -> started() != null);
        return next();
    }

    /** Brings up the activity that the app started last. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class comes from the intent's component, so intents without an explicit component
        // throw NullPointerException here.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
