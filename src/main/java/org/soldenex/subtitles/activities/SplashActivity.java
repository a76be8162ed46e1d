/*
 * Launcher activity. It starts ads, then asks ConfigLoader to fetch the remote config with itself
 * as the callback. When the fetch answers, it opens the next screen and finishes.
 */
package org.soldenex.subtitles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.soldenex.subtitles.ads.AdManager;
import org.soldenex.subtitles.util.ConfigCallback;
import org.soldenex.subtitles.util.ConfigLoader;

/**
 * The launcher: starts ads, fetches the remote config, then opens the policy screen until the
 * policy is accepted, else the main screen. A failed fetch goes on the same way.
 */
public class SplashActivity extends AppCompatActivity implements ConfigCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.startAds(this);
        new ConfigLoader(this).fetchConfig(this);
    }

    @Override
    public void onConfigFetched(boolean failed) {
        // The failed flag is not read: only the stored policy_accepted preference decides which
        // screen opens next.
        boolean accepted = ConfigLoader.getBooleanPref("policy_accepted", this);
        startActivity(new Intent(this, accepted ? MainActivity.class : PolicyActivity.class));
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
