/*
 * Robolectric test of how often AdManager shows an interstitial as the search screen opens. Each
 * shown ad is counted as a log line under the "HeyzapAds" tag.
 */
package org.soldenex.subtitles;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.soldenex.subtitles.ads.AdManager;
import org.soldenex.subtitles.ads.AdPreferences;
import org.soldenex.subtitles.util.AppPrefs;

/** AdManager's interstitial intervals. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Activity a = Robolectric.buildActivity(Activity.class).get();

    /**
     * Sets the interval, resets the open count to 0, clears the log, opens the search screen opens
     * times, and returns how many ads were logged.
     */
    private int ads(int interval, int opens) {
        AdPreferences.setSearchActOpened(a, interval);
        AdPreferences.setSearchActOpenedCount(a, 0);
        ShadowLog.clear();
        for (int i = 0; i < opens; i++) AdManager.onSearchActivityOpened(a);
        return ShadowLog.getLogsForTag("HeyzapAds").size();
    }

    @Test
    public void adIntervals() {
        // This case runs before setAdsRemoved(a, false) and logs no ad, even with interval 0.
        assertEquals(0, ads(0, 3));
        AppPrefs.setAdsRemoved(a, false);
        // A negative interval shows no ads.
        assertEquals(0, ads(-1, 3));
        // Interval 0 shows an ad on every open, here 3.
        assertEquals(3, ads(0, 3));
        // With interval 3, two opens are not enough for an ad.
        assertEquals(0, ads(3, 2));
        // With interval 3, six opens give an ad on the third and the sixth, so 2.
        assertEquals(2, ads(3, 6));
    }
}
