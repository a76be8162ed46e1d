/*
 * Fetches a remote JSON config and offers static helpers over the default shared preferences.
 * fetchConfig sends one Volley request. Its success and error handlers, ConfigResponseListener and
 * ConfigErrorListener, report back through the package-private listener field. The static string
 * and boolean getters return "" and false for missing keys.
 */
package org.soldenex.subtitles.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class ConfigLoader {
	/**
	 * Package-private so both handler classes can call it. A null callback would make either
	 * handler throw when the fetch ends.
	 */
	ConfigCallback listener;

	public ConfigLoader(ConfigCallback listener) {
		this.listener = listener;
	}
	
	public static final String getStringPref(String key, Context context) {
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return defaultPrefs.getString(key, "");
	}
	
	public static final void putStringPref(String key, String value, Context context) {
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes synchronously, so later reads, such as the hasher's flag, see the stored
		// value at once.
		defaultPrefs.edit().putString(key, value).commit();
	}
	
	public static final void putBooleanPref(String key, boolean value, Context context) {
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		defaultPrefs.edit().putBoolean(key, value).commit();
	}
	
	public static final boolean getBooleanPref(String key, Context context) {
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return defaultPrefs.getBoolean(key, false);
	}
	
	/**
	 * Each call creates a new request queue, stopped once its request finishes. The result arrives
	 * later through the two listeners.
	 */
	public void fetchConfig(Context context) {
		String url = "https://config.example/SubsApp/config.json";
	    JsonObjectRequest jsObjRequest = new JsonObjectRequest(
		url, null, new ConfigResponseListener(this, context), new ConfigErrorListener(this));
	    final RequestQueue queue = Volley.newRequestQueue(context);
	    // Stopping the queue once its single request finishes ends the dispatcher threads this
	    // call started. Repeated fetches therefore don't leave queues running.
	    queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
	        @Override
	        public void onRequestFinished(Request<Object> request) {
	            queue.stop();
	        }
	    });
	    queue.add(jsObjRequest);      
	}
}
