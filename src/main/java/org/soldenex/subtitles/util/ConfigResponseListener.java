/*
 * Handles a successful config response. It saves ten fields into preferences and ad settings, then
 * tells the loader's callback whether every field was read. Keys are read in order, and a missing
 * or mistyped key throws. Fields stored before that key stay saved, later ones keep their old
 * values, and the callback gets failed=true.
 */
package org.soldenex.subtitles.util;

import android.content.Context;

import com.android.volley.Response;

import org.soldenex.subtitles.ads.AdPreferences;

import org.json.JSONObject;

class ConfigResponseListener implements Response.Listener<JSONObject> {

	final ConfigLoader loader;
	final Context context;
	
	ConfigResponseListener(ConfigLoader loader, Context context) {
		this.loader = loader;
		this.context = context;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		try {
			ConfigLoader.putStringPref("opensubs_endpoint", response.getString("opensubs_endpoint"), context);
			ConfigLoader.putStringPref("opensubs_useragent", response.getString("opensubs_useragent"), context);
			ConfigLoader.putStringPref("privacy_policy_url", response.getString("privacy_policy_url"), context);
			ConfigLoader.putBooleanPref("hasher_experimental", response.getBoolean("hasher_experimental"), context);
			
			AdPreferences.setBannerMainActivity(context, response.getInt("banner_main_activity"));
			AdPreferences.setBannerSearchActivity(context, response.getInt("banner_search_activity"));
			AdPreferences.setAfterSplashAd(context, response.getInt("after_splash_ad"));
			AdPreferences.setSearchActOpened(context, response.getInt("search_act_opened"));
			AdPreferences.setSearchResOpened(context, response.getInt("search_res_opened"));
			AdPreferences.setSubsDownloaded(context, response.getInt("subs_downloaded"));
			
			// Success is reported only after all ten fields have been stored.
			loader.listener.onConfigFetched(false);
		} catch (Exception e) {
			e.printStackTrace();
			loader.listener.onConfigFetched(true);
		}			
	}
	
}
