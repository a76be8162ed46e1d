package org.soldenex.subtitles.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soldenex.subtitles.Host;
import org.soldenex.subtitles.R;
import org.soldenex.subtitles.Videos;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Videos.install();
        Host.config();
    }

    @Test
    public void listsVideosLongerThanTheHideSettingLongestFirst() throws Exception {
        Videos.add("Short", 10, 30000, 1500000000);
        Videos.add("Harbor", 131072, 3725000, 1500000000);
        Videos.add("Lanterns", 200000, 5400000, 1600000000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.videoListView);
        Host.idleUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Lanterns", ((TextView) row.findViewById(R.id.tvTitleVideoCell)).getText().toString());
        assertEquals("01:30:00", ((TextView) row.findViewById(R.id.tvDownloadsCount)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tvPlaceholder).getVisibility());
    }
}
