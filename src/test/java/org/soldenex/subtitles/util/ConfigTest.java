/*
 * Calls ConfigResponseListener.onResponse directly with a JSON object that has no after-splash ad
 * value. It passes a ConfigLoader whose callback writes into a one-element array, because the
 * lambda cannot assign a local. The values that are present must be readable through ConfigLoader
 * and AdPreferences, while the after-splash setting reads back as -1.
 */
package org.soldenex.subtitles.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soldenex.subtitles.ads.AdPreferences;

/** A partial config: the fields before the missing one are stored and the callback reports the failure. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Test
    public void partialConfig() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        boolean[] failed = {false};
        JSONObject json = new JSONObject().put("opensubs_endpoint", "https://h/x").put("opensubs_useragent", "UA")
                .put("privacy_policy_url", "https://h/p").put("hasher_experimental", true).put("banner_main_activity", 2);
        new ConfigResponseListener(new ConfigLoader(e -> failed[0] = e), c).onResponse(json);
        assertTrue(failed[0]);
        assertEquals("https://h/x", ConfigLoader.getStringPref("opensubs_endpoint", c));
        assertTrue(ConfigLoader.getBooleanPref("hasher_experimental", c));
        assertEquals(2, AdPreferences.getBannerMainActivity(c));
        assertEquals(-1, AdPreferences.getAfterSplashAd(c));
    }
}
