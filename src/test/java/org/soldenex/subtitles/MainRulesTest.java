/*
 * Robolectric tests for rules behind the main screen. They check the movie hash on small files,
 * the duration and date texts of video rows, and how the subtitle language chooser preselects and
 * groups languages. Each test first sets up the host and builds MainActivity, since the row views
 * and the dialogs need it.
 */
package org.soldenex.subtitles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.soldenex.subtitles.activities.MainActivity;
import org.soldenex.subtitles.adapter.VideoCursorAdapter;
import org.soldenex.subtitles.dialogs.SubsListDialogFragment;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.opensubtitles.MovieHasher;

/** Rules under the main screen: the movie hash, the row texts, the language chooser. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        Host.screenHost();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes a temp file of the given size, with pairs of (position, byte) set, then hashes it.
     * The pref chooses the experimental hasher.
     */
    private String hash(boolean experimental, int size, long... posValue) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hasher_experimental", experimental).commit();
        File f = File.createTempFile("vid", ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
            // posValue is read as pairs, so an odd count would read past the end.
            for (int i = 0; i < posValue.length; i += 2) {
                out.seek(posValue[i]);
                out.write((int) posValue[i + 1]);
            }
        }
        return MovieHasher.computeHash(f, app);
    }

    @Test
    public void hashIsSizePlusHeadAndTailSums() throws Exception {
        // An all-zero file of 131072 bytes hashes to its size alone, 0x20000.
        assertEquals("0000000000020000", hash(false, 131072));
        // 200000 is 0x30d40. The byte 1 at the start and the byte 2 at 199992, the last 8 bytes,
        // add 3, giving 0x30d43. The 9 at 100000 lies in neither the head nor the tail, so it
        // changes nothing.
        assertEquals("0000000000030d43", hash(false, 200000, 0, 1, 199992, 2, 100000, 9));
        // The experimental hasher must agree with the default one on the same file.
        assertEquals("0000000000030d43", hash(true, 200000, 0, 1, 199992, 2, 100000, 9));
        // In a 1000-byte file the head and the tail both cover the whole file, so the 5 at
        // position 0 counts twice: 1000 + 5 + 5 = 1010 = 0x3f2.
        assertEquals("00000000000003f2", hash(false, 1000, 0, 5));
    }

    @Test
    public void rowShowsDurationAndDateOrNA() {
        // Each row tests one rule. Row A has 3725000 ms, which is 1 h 2 min 5 s, shown as
        // 01:02:05, and date_added in seconds, shown times 1000. Row B has 90000000 ms, shown as
        // 25:00:00 because hours do not wrap at 24, and a non-numeric date shown as N/A. Row C has
        // nulls, shown as N/A for both. Row D has a non-numeric duration, shown as N/A, and date
        // 1, which becomes 1000 ms.
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "title", "duration", "date_added"});
        c.addRow(new Object[]{1, "/v/a.mp4", "A", 3725000, 1500000000});
        c.addRow(new Object[]{2, "/v/b.mp4", "B", 90000000, "x"});
        c.addRow(new Object[]{3, "/v/c.mp4", "C", null, null});
        c.addRow(new Object[]{4, "/v/d.mp4", "D", "abc", 1});
        VideoCursorAdapter a = new VideoCursorAdapter(main, c, main);
        // The expected dates use the default SimpleDateFormat, so the test passes under any locale
        // the adapter shares.
        String[][] want = {{"01:02:05", new SimpleDateFormat().format(new Date(1500000000000L))},
                {"25:00:00", "N/A"}, {"N/A", "N/A"}, {"N/A", new SimpleDateFormat().format(new Date(1000L))}};
        for (int i = 0; i < 4; i++) {
            View row = a.getView(i, null, new FrameLayout(main));
            assertEquals(want[i][0], ((TextView) row.findViewById(R.id.tvDownloadsCount)).getText().toString());
            assertEquals(want[i][1], ((TextView) row.findViewById(R.id.tvFooterVideoCell)).getText().toString());
        }
    }

    /**
     * Stores the preferred language, builds one entry per language with release names r0, r1 and
     * so on, and shows the chooser dialog.
     */
    private AlertDialog chooser(String pref, String... langs) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", pref).commit();
        ArrayList<SubtitleEntry> subs = new ArrayList<>();
        for (int i = 0; i < langs.length; i++) {
            SubtitleEntry e = new SubtitleEntry();
            e.setLanguageName(langs[i]);
            e.setReleaseName("r" + i);
            subs.add(e);
        }
        // The tag holds the preference and the count, so each call adds a new fragment instead of
        // reusing an earlier one.
        SubsListDialogFragment.newInstance(subs).show(main.getSupportFragmentManager(), "c" + pref + langs.length);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String checked(AlertDialog d) {
        ListView lv = d.getListView();
        // The text of the item that the list shows as checked.
        return lv.getAdapter().getItem(lv.getCheckedItemPosition()).toString();
    }

    @Test
    public void chooserPreselectsPreferredElseEnglishElseFirstAndReturnsThatLanguage() {
        // The preferred language matches without regard to case, since "spanish" selects
        // "Spanish".
        assertEquals("Spanish", checked(chooser("spanish", "French", "English", "Spanish")));
        // Without a match, English is preselected.
        assertEquals("English", checked(chooser("German", "French", "English", "Spanish")));
        // With neither a match nor English, the first language is preselected.
        assertEquals("French", checked(chooser("German", "French", "Spanish")));
        AlertDialog d = chooser("French", "French", "English", "French");
        // Repeated languages appear once, so French, English and French give 2 items.
        assertEquals(2, d.getListView().getAdapter().getCount());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts an activity whose "subs" extra holds every entry in the chosen
        // language, here the French entries r0 and r2 in their original order.
        ArrayList<SubtitleEntry> got = (ArrayList<SubtitleEntry>) shadowOf(main).getNextStartedActivity().getSerializableExtra("subs");
        assertEquals(2, got.size());
        assertEquals("r0", got.get(0).getReleaseName());
        assertEquals("r2", got.get(1).getReleaseName());
    }
}
