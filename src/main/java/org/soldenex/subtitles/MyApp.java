/*
 * Starts the Flurry analytics agent once when the application process starts, with its logging
 * turned off.
 */
package org.soldenex.subtitles;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, getString(R.string.flurry_analytics_key));
    }
}
