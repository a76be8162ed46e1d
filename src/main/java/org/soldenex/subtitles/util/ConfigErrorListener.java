/*
 * Volley error handler for the config request. It reports failure to the owning loader's callback
 * and ignores the error details.
 */
package org.soldenex.subtitles.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ConfigErrorListener implements Response.ErrorListener {

	final ConfigLoader loader;
	
	ConfigErrorListener(ConfigLoader loader) {
		this.loader = loader;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		loader.listener.onConfigFetched(true);

	}

}
