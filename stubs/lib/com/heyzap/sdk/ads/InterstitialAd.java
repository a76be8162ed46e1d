// Stand-in for the Heyzap interstitial ad: logs what it was asked with android.util.Log (tag "HeyzapAds").
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {

    /**
     * Shows no ad, only logs.
     */
    public static void display(Activity activity) {
        Log.i("HeyzapAds", "InterstitialAd.display " + activity.getClass().getSimpleName());
    }
}
