// Stand-in for the Heyzap banner ad: an empty view of a banner's size (full width, 50dp high) that
// logs what it was asked with android.util.Log (tag "HeyzapAds").
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class BannerAdView extends View {

    public BannerAdView(Activity activity) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(50 * activity.getResources().getDisplayMetrics().density)));
        Log.i("HeyzapAds", "BannerAdView " + activity.getClass().getSimpleName());
    }

    /**
     * Fetches nothing here; Heyzap's load requests and shows a banner ad.
     */
    public void load() {
        Log.i("HeyzapAds", "BannerAdView.load");
    }

    public void destroy() {
        Log.i("HeyzapAds", "BannerAdView.destroy");
    }
}
