/*
 * Counts how often three screens open, keeping each tally in AdPreferences, and shows a Heyzap
 * interstitial when the stored interval says that opening is due and ads have not been removed.
 */
package org.soldenex.subtitles.ads;

import android.app.Activity;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.util.AppPrefs;

public class AdManager {


	/**
	 * Interval -1 never shows, 0 shows on every opening, and n above zero shows when count is a
	 * multiple of n; for interval 3, counts 3, 6 and 9 show an ad while 1, 2, 4 and 5 do not.
	 */
	private static void showInterstitialIfDue(int interval, int count, Activity activity)
	{
		if (AppPrefs.isAdsRemoved(activity) == false && interval != -1) {
            if (interval == 0) {
                InterstitialAd.display(activity);

            } else {
                if (count % interval == 0) {
                    InterstitialAd.display(activity);
                }
            }
		}
	}


    // May show Interstitial according to settings
    public static void onMainActivityOpened(Activity activity) {

        int interSplash = AdPreferences.getAfterSplashAd(activity);

        // The counter is bumped and saved before the check, even when ads are removed, so the
        // first opening is count 1.
        int count = AdPreferences.getAfterSplashAdCount(activity) + 1;
        AdPreferences.setAfterSplashAdCount(activity, count);

        if (AppPrefs.isAdsRemoved(activity) == false) {
            showInterstitialIfDue(interSplash, count, activity);
        }

    }

    // May show Interstitial according to settings
    public static void onSearchActivityOpened(Activity activity) {
        // Same pattern as the splash path, with its own interval and counter keys, so each
        // screen's tally advances on its own.
        int interSearchAct = AdPreferences.getSearchActOpened(activity);
        int count = AdPreferences.getSearchActOpenedCount(activity) + 1;
        AdPreferences.setSearchActOpenedCount(activity, count);
        if (AppPrefs.isAdsRemoved(activity) == false) {
            showInterstitialIfDue(interSearchAct, count, activity);
        }
    }

    // May show Interstitial according to settings
    public static void onSearchResultsOpened(Activity activity) {
        int interSearchResults = AdPreferences.getSearchResOpened(activity);
        int count = AdPreferences.getSearchResOpenedCount(activity) + 1;
        AdPreferences.setSearchResOpenedCount(activity, count);
        if (AppPrefs.isAdsRemoved(activity) == false) {
            showInterstitialIfDue(interSearchResults, count, activity);
        }
    }

    /**
     * Starts the Heyzap SDK with the app id taken from string resources.
     */
    public static void startAds(Activity activity) {
        HeyzapAds.start(activity.getString(R.string.heyzap_id), activity);
    }
}
