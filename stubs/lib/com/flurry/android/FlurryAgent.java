// Stand-in for the Flurry analytics service: logs each event and its parameters with
// android.util.Log (tag "FlurryAgent") and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        /**
         * Only logs the key here, unlike Flurry's build, which initializes the SDK with it.
         */
        public void build(Context context, String key) {
            Log.i(TAG, "build key=" + key + " logEnabled=" + logEnabled);
        }
    }
}
