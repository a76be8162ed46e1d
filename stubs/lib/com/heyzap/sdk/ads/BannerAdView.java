// Stand-in for the Heyzap banner ad: an empty view that logs what it was asked with
// android.util.Log (tag "HeyzapAds").
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class BannerAdView extends View {

    public BannerAdView(Activity activity) {
        super(activity);
        Log.i("HeyzapAds", "BannerAdView " + activity.getClass().getSimpleName());
    }

    public void load() {
        Log.i("HeyzapAds", "BannerAdView.load");
    }

    public void destroy() {
        Log.i("HeyzapAds", "BannerAdView.destroy");
    }
}
