// Stand-in for the Heyzap ads SDK: logs what it was asked with android.util.Log (tag "HeyzapAds").
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class HeyzapAds {

    /**
     * Logs only; Heyzap's start initializes the ads SDK.
     */
    public static void start(String id, Activity activity) {
        Log.i("HeyzapAds", "start " + id + " " + activity.getClass().getSimpleName());
    }

    public static void setGdprConsent(boolean consent, Context context) {
        Log.i("HeyzapAds", "setGdprConsent " + consent);
    }
}
