/*
 * Reads and writes the ad-related integers in the app's default SharedPreferences, one key per
 * value. Interval settings read as -1 when never stored, which AdManager treats as never showing
 * an ad, while opening counters read as 0 so the first increment yields 1. Each setter uses
 * commit, which writes to disk synchronously on the calling thread before returning; its boolean
 * result is ignored.
 */
package org.soldenex.subtitles.ads;

import android.content.Context;
import android.preference.PreferenceManager;

public class AdPreferences {


	/**
	 * Reads -1 when the key has never been written.
	 */
	public static int getBannerMainActivity ( Context context )
	{
		return PreferenceManager.getDefaultSharedPreferences ( context ).getInt ( "banner_main_activity", -1 );
	}

	public static void setBannerMainActivity ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "banner_main_activity", val ).commit ( );
	}


	public static int getBannerSearchActivity ( Context context )
	{
		return PreferenceManager.getDefaultSharedPreferences ( context ).getInt ( "banner_search_activity", -1 );
	}

	public static void setBannerSearchActivity ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "banner_search_activity", val ).commit ( );
	}

	public static int getAfterSplashAd ( Context context )
	{
		return PreferenceManager.getDefaultSharedPreferences ( context ).getInt ( "after_splash_ad", -1 );
	}

	public static void setAfterSplashAd ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "after_splash_ad", val ).commit ( );
	}

	/**
	 * Counter paired with after_splash_ad; AdManager reads it, adds one and writes it back on each
	 * main screen opening, so the read and the write are two separate steps.
	 */
	public static int getAfterSplashAdCount ( Context context )
	{
		return PreferenceManager.getDefaultSharedPreferences ( context ).getInt ( "after_splash_ad_c", 0 );
	}

	public static void setAfterSplashAdCount ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "after_splash_ad_c", val ).commit ( );
	}

	/**
	 * Interval for the search screen, -1 when absent.
	 */
	public static int getSearchActOpened ( Context context )
	{
		return PreferenceManager.getDefaultSharedPreferences ( context ).getInt ( "search_act_opened", -1 );
	}

	public static void setSearchActOpened ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "search_act_opened", val ).commit ( );
	}

	/**
	 * Tally of search screen openings, starting at 0; the "_c" suffix keeps each counter key apart
	 * from its interval key.
	 */
	public static int getSearchActOpenedCount ( Context context )
	{
		return PreferenceManager.getDefaultSharedPreferences ( context ).getInt ( "search_act_opened_c", 0 );
	}

	public static void setSearchActOpenedCount ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "search_act_opened_c", val ).commit ( );
	}

	public static int getSearchResOpened ( Context context )
	{
		return PreferenceManager.getDefaultSharedPreferences ( context ).getInt ( "search_res_opened", -1 );
	}

	public static void setSearchResOpened ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "search_res_opened", val ).commit ( );
	}

	/**
	 * Tally of search results openings, incremented by AdManager.onSearchResultsOpened.
	 */
	public static int getSearchResOpenedCount ( Context context )
	{
		return PreferenceManager.getDefaultSharedPreferences ( context ).getInt ( "search_res_opened_c", 0 );
	}

	public static void setSearchResOpenedCount ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "search_res_opened_c", val ).commit ( );
	}

	/**
	 * Stored under subs_downloaded with the same synchronous commit; this class offers no matching
	 * getter.
	 */
	public static void setSubsDownloaded ( Context context, int val )
	{
		PreferenceManager.getDefaultSharedPreferences ( context ).edit ( ).putInt ( "subs_downloaded", val ).commit ( );
	}
}
