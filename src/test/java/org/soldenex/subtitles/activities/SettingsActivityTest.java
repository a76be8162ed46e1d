/*
 * Builds SettingsActivity under Robolectric and drives its preferences by calling their click and
 * change listeners directly rather than through views. It then checks the started intents, the
 * summaries and the stored preferences. open must run before click or change, since both look
 * preferences up on the activity it leaves in s. Calling open again swaps s for the new screen.
 * click returns the next activity the screen started, or null when it started none. change fails
 * the test unless the listener accepts the value.
 */
package org.soldenex.subtitles.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soldenex.subtitles.filepicker.MyPickerActivity;
import org.soldenex.subtitles.util.AppPrefs;

/** The settings screen: its items, their summaries and the intents they send. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity s;

    private SettingsActivity open() {
        return s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Intent click(String key) {
        Preference p = s.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        // getNextStartedActivity takes the intent off the shadow's list, so a later click never
        // sees an earlier click's intent.
        return shadowOf(s).getNextStartedActivity();
    }

    private void change(String key, String value) {
        Preference p = s.findPreference(key);
        assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, value));
    }

    @Test
    public void folderAndSummaries() {
        open();
        Intent i = click("choose_download_folder");
        assertEquals(MyPickerActivity.class.getName(), i.getComponent().getClassName());
        // Mode 1 asks the picker for a folder; the result is then fed back through the shadow
        // instead of running the picker.
        assertEquals(1, i.getIntExtra("nononsense.intent.MODE", -1));
        shadowOf(s).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/MySubs")));
        assertEquals("/sdcard/MySubs", AppPrefs.getDownloadFolder(s));
        assertEquals("/sdcard/MySubs", s.findPreference("choose_download_folder").getSummary());
        change("hide_videos_by_length", "300000");
        // 300000 ms is 5 × 60 × 1000, which the summary shows as five minutes.
        assertEquals("Shorter than 5 minutes", s.findPreference("hide_videos_by_length").getSummary());
        change("language_preference", "French");
        assertEquals("French", s.findPreference("language_preference").getSummary());
    }

    @Test
    public void removeAdsRateContactWebsite() {
        Preference ads = open().findPreference("remove_ads");
        assertEquals("Ads removed successfully!", ads.getTitle());
        assertFalse(ads.isEnabled());
        AppPrefs.setAdsRemoved(s, false);
        assertTrue(open().findPreference("remove_ads").isEnabled());
        // The billing stub answers unpaid unless setPaidForTest was called, so nothing starts and
        // ads_removed stays false. Reading it with default true makes a missing key fail the check
        // too.
        assertNull(click("remove_ads"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("ads_removed", true));
        assertEquals("market://details?id=org.soldenex.subtitles", click("rate_app").getDataString());
        Intent c = click("contact_us");
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent mail = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@example.org", mail.getDataString());
        Intent w = click("visit_website");
        assertEquals(Intent.ACTION_VIEW, w.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(org.soldenex.subtitles.R.string.my_website), w.getDataString());
    }
}
