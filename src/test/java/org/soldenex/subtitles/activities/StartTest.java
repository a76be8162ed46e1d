/*
 * Runs each start-up screen under Robolectric and checks what it stores in the default
 * SharedPreferences, what it starts and which dialogs it shows. The ad and analytics stubs only
 * write Log lines, so log and displays read their effects from ShadowLog, which gathers everything
 * logged during the current test. dialog and click work on the latest dialog Robolectric recorded.
 */
package org.soldenex.subtitles.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.soldenex.subtitles.Host;
import org.soldenex.subtitles.R;
import org.soldenex.subtitles.Videos;
import org.soldenex.subtitles.ads.AdPreferences;

/** The launcher, the policy screen, the storage permission, the login and the main screen's ads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String WES = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Joins every message logged under the tag so far in this test, one per line, for contains
     * checks.
     */
    private static String log(String tag) {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) b.append(i.msg).append('\n');
        return b.toString();
    }

    private static int displays() {
        // Counts matches by splitting: n matches leave n + 1 pieces, and limit -1 keeps trailing
        // empty pieces. For example, two display lines give 3 pieces, so 2.
        return log("HeyzapAds").split("InterstitialAd.display", -1).length - 1;
    }

    private static AlertDialog dialog(int message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling the main looper runs what the button's handler posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private MainActivity main() {
        // Each call builds a fresh MainActivity, so a dialog it opens on start becomes the latest
        // dialog.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startStoresConfigAndOpensPolicyThenMain() throws Exception {
        Activity next = Host.launch(SplashActivity.class);
        // policy_accepted is not set yet, so the splash screen must lead to the policy screen. The
        // second half sets it and expects MainActivity.
        assertTrue(next instanceof PolicyActivity);
        assertTrue(log("FlurryAgent").contains("build"));
        assertTrue(log("HeyzapAds").contains("start"));
        assertEquals("https://config.example/xml-rpc", prefs.getString("opensubs_endpoint", ""));
        assertEquals("SubsApp StandIn v1", prefs.getString("opensubs_useragent", ""));
        assertEquals("https://config.example/policy", prefs.getString("privacy_policy_url", ""));
        // Reading with default true makes a never-written key fail as well.
        assertFalse(prefs.getBoolean("hasher_experimental", true));
        assertEquals(3, AdPreferences.getAfterSplashAd(app));
        assertEquals(1, AdPreferences.getBannerMainActivity(app));
        prefs.edit().putBoolean("policy_accepted", true).commit();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        s.onConfigFetched(true);
        assertEquals(MainActivity.class.getName(), Host.started().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void policyAcceptAndDecline() throws Exception {
        Host.config();
        PolicyActivity p = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        WebView w = (WebView) p.findViewById(R.id.pbwebview);
        assertEquals("https://config.example/policy.php", shadowOf(w).getLastLoadedUrl());
        p.findViewById(R.id.btnDeclinePolicy).performClick();
        click(dialog(R.string.pp_required_message), DialogInterface.BUTTON_POSITIVE);
        // Positive leaves the screen open; negative finishes it without storing policy_accepted.
        assertFalse(p.isFinishing());
        p.findViewById(R.id.btnDeclinePolicy).performClick();
        click(dialog(R.string.pp_required_message), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(p.isFinishing());
        assertFalse(prefs.contains("policy_accepted"));
        p = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        p.findViewById(R.id.btnAcceptPolicy).performClick();
        assertTrue(prefs.getBoolean("policy_accepted", false));
        // Accepting must also pass GDPR consent to the ads SDK, seen only in the log.
        assertTrue(log("HeyzapAds").contains("setGdprConsent true"));
        assertEquals(MainActivity.class.getName(), Host.started().getComponent().getClassName());
        assertTrue(p.isFinishing());
    }

    @Test
    public void storagePermissionDialogs() throws Exception {
        Host.config();
        // A fresh login_timestamp keeps this main from logging in (see the end of the login test),
        // so the storage dialog is the latest one.
        prefs.edit().putLong("login_timestamp", System.currentTimeMillis()).commit();
        MainActivity m = main();
        click(dialog(R.string.intro_allow_storage_msg), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(m.isFinishing());
        m = main();
        click(dialog(R.string.intro_allow_storage_msg), DialogInterface.BUTTON_POSITIVE);
        assertEquals(WES, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        // A denial fed back for the request brings up the go-to-settings dialog. Its positive
        // button opens this app's details page in system settings.
        m.onRequestPermissionsResult(101, new String[] {WES}, new int[] {PackageManager.PERMISSION_DENIED});
        click(dialog(R.string.enable_storage_from_settings_msg), DialogInterface.BUTTON_POSITIVE);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:org.soldenex.subtitles", i.getDataString());
        m = main();
        AlertDialog d = dialog(R.string.intro_allow_storage_msg);
        // An empty result, which Android sends when the request is interrupted, must leave the
        // same dialog in place.
        m.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertEquals(d, ShadowDialog.getLatestDialog());
        shadowOf(app).grantPermissions(WES);
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginStoresTokenUnlessRefusedOrRecent() throws Exception {
        Host.config();
        shadowOf(app).grantPermissions(WES);
        String agent = prefs.getString("opensubs_useragent", "");
        // StandInServer's LogIn accepts only the user agent from its config, so with a wrong one
        // neither the token nor the timestamp may be stored.
        prefs.edit().putString("opensubs_useragent", "Wrong Agent").commit();
        main();
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.contains("opensubs_token") || prefs.contains("login_timestamp"));
        prefs.edit().putString("opensubs_useragent", agent).commit();
        long t = System.currentTimeMillis();
        main();
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        String token = prefs.getString("opensubs_token", "");
        assertFalse(token.isEmpty());
        // t was taken just before this main, so the timestamp must come from this login.
        assertTrue(prefs.getLong("login_timestamp", 0) >= t);
        int shown = ShadowDialog.getShownDialogs().size();
        // The timestamp is now recent, so this main must show no new dialog.
        main();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void mainScreenAdsAndRatingPrompt() throws Exception {
        Host.screenHost();
        Videos.add("Harbor", 131072, 3725000, 1500000000);
        // These settings let main open with ads on and, as the null check below requires, with no
        // alert dialog.
        prefs.edit().putBoolean("fab_intro_shown", true).putBoolean("ads_removed", false)
                .putLong("login_timestamp", System.currentTimeMillis()).commit();
        AdPreferences.setAfterSplashAd(app, 0);
        MainActivity m = main();
        assertEquals(1, displays());
        assertEquals(1, ((FrameLayout) m.findViewById(R.id.bannerWrapper)).getChildCount());
        ListView list = (ListView) m.findViewById(R.id.videoListView);
        Host.idleUntil(() -> list.getChildCount() == 1);
        // Removing ads_removed rather than setting it true must hide the banner, so a missing key
        // counts as removed.
        prefs.edit().remove("ads_removed").commit();
        m = main();
        assertEquals(0, ((FrameLayout) m.findViewById(R.id.bannerWrapper)).getChildCount());
        prefs.edit().putBoolean("ads_removed", false).commit();
        // Five launches and an install date three days back (3 × 86400000 ms) should make the next
        // main show the rating prompt.
        app.getSharedPreferences("android_rate_pref_file", 0).edit().putInt("android_rate_launch_times", 5)
                .putLong("android_rate_install_date", System.currentTimeMillis() - 3 * 86400000L).commit();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The count is cumulative for the test, so 1 means neither later main displayed an
        // interstitial.
        assertEquals(1, displays());
    }
}
