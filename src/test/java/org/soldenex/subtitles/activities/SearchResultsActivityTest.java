/*
 * Tests the results screen and the client's downloader using entries the test fetches itself.
 * setUp registers a video, builds an OpenSubtitlesClient whose listener stores the result list in
 * got and sets done on any callback, then logs in and waits for a token. call clears both fields,
 * runs one client method and waits for done, so it returns the callback's list, or null when
 * onError fired. open builds the results screen from such a list, with an optional video path and
 * movie suggestion as extras.
 */
package org.soldenex.subtitles.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.soldenex.subtitles.Host;
import org.soldenex.subtitles.R;
import org.soldenex.subtitles.Videos;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.opensubtitles.OpenSubtitlesClient;
import org.soldenex.subtitles.opensubtitles.ResultListener;
import org.soldenex.subtitles.util.AppPrefs;

/** Results screen (download, the downloaded subtitle's actions, the episode filter, their analytics) and the downloader's rules, with entries found through the app's client. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
    /**
     * Saved file name: release name, an underscore, the language name, then .srt, as the tvHeader
     * check and the rejected ../x_English.srt path also show.
     */
    private static final String NAME = "The.Quiet.Harbor.2011.720p.WEB_English.srt";
    private Application app = RuntimeEnvironment.getApplication();
    private OpenSubtitlesClient client;
    /**
     * Whatever list the last callback passed; a raw type because the callbacks carry different
     * element types.
     */
    private ArrayList got;
    private boolean done;
    private String video;

    @Before
    public void setUp() throws Exception {
        Host.screenHost();
        video = Videos.add("Quiet Harbor", 131072, 3725000, 1500000000);
        // Every callback ends the wait, and only onError leaves got null.
        client = new OpenSubtitlesClient(new ResultListener() {
            public void onSubtitlesFound(ArrayList e) { got = e; done = true; }
            public void onError(String m) { done = true; }
            public void onMoviesFound(ArrayList e) { got = e; done = true; }
            public void onSubtitlesDownloaded(ArrayList e) { got = e; done = true; }
        }, null, app);
        client.loginAndNotify(null);
        Host.idleUntil(() -> !AppPrefs.getOpenSubsToken(app).isEmpty());
    }

    @Test
    public void tapDownloadsIntoFolderOrVideoFolder() throws Exception {
        // Tapping the first result downloads it into the download folder and opens an action
        // dialog headed by the release name.
        SearchResultsActivity a = open(call(c -> c.searchSubtitles(null, "9100001", null, "eng", null, null, video)), video, null);
        AlertDialog d = tap(a);
        File file = new File(AppPrefs.getDownloadFolder(app), NAME);
        assertTrue(read(file).contains("The boats are back."));
        assertEquals("The.Quiet.Harbor.2011.720p.WEB", ((TextView) d.findViewById(R.id.tvHeader)).getText().toString());
        assertTrue(logged("Subs_Downloaded"));
        file.delete();
        // With save_in_video_folder_once set, the next download goes beside the video instead, and
        // no copy reappears in the download folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("save_in_video_folder_once", true).commit();
        tap(a);
        assertTrue(read(new File(new File(video).getParent(), NAME)).contains("The boats are back."));
        assertFalse(file.exists());
        ((SubtitleEntry) a.subs.get(0)).setDownloadLink("https://config.example/download/0");
        ((ListView) a.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // After the first entry's link is changed, a tap is expected to end in the
        // server_problem_retry_later toast.
        Host.idleUntil(() -> a.getString(R.string.server_problem_retry_later).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void actionDialogPlaysSendsOpensFolder() throws Exception {
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        // With org.videolan.vlc installed, Play is addressed to that package.
        shadowOf(app.getPackageManager()).installPackage(vlc);
        SearchResultsActivity a = open(call(c -> c.searchSubtitles(null, "9100001", null, "eng", null, null, video)), video, null);
        AlertDialog d = tap(a);
        File file = new File(AppPrefs.getDownloadFolder(app), NAME);
        // With a video path the dialog offers three actions; the last lines show that Play is
        // dropped without one.
        assertEquals(asList("Play", "Send", "Open folder"), actions(d));
        Intent i = act(d, 0);
        assertEquals("org.videolan.vlc", i.getPackage());
        assertEquals(Uri.fromFile(new File(video)), i.getData());
        // Play passes the video as data and the downloaded file's path in the subtitles_location
        // extra.
        assertEquals(file.getPath(), i.getStringExtra("subtitles_location"));
        i = act(d, 1);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(Uri.fromFile(file), i.getParcelableExtra(Intent.EXTRA_STREAM));
        i = act(d, 2);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.fromFile(file.getParentFile()), i.getData());
        // Each of the three actions logs its own event.
        assertTrue(logged("Play_With_Subs_Clicked") && logged("Share_Subs_Clicked") && logged("Open_In_Folder_Clicked"));
        a = open(call(c -> c.searchSubtitles(null, "9100001", null, "eng", null, null, null)), null, null);
        assertEquals(asList("Send", "Open folder"), actions(tap(a)));
    }

    @Test
    public void episodeFilter() {
        // Three releases across two seasons, listed in the order the search returned them.
        ArrayList subs = call(c -> c.searchSubtitles(null, "9100010", null, "eng", null, null, null));
        SearchResultsActivity a = open(subs, null, (Serializable) call(c -> c.quickSuggest("Lantern Street")).get(0));
        List<String> all = asList("Lantern.Street.S01E01.720p.HDTV", "Lantern.Street.S01E02.720p.HDTV", "Lantern.Street.S02E05.1080p.WEB");
        assertEquals(all, rows(a));
        // Empty season and episode are refused with a toast, and the dialog stays open.
        AlertDialog d = filter(a, "", "");
        assertEquals(a.getString(R.string.filters_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Season 2, episode 5 keeps only the S02E05 release and adds S2-E5 to the subtitle.
        filter(a, "2", "5");
        Host.idleUntil(() -> rows(a).size() == 1);
        assertEquals(asList("Lantern.Street.S02E05.1080p.WEB"), rows(a));
        assertEquals("Lantern Street, S2-E5", a.getSupportActionBar().getSubtitle().toString());
        // Pressing the filter item again while a filter is active restores all three rows and the
        // plain subtitle.
        shadowOf(a).clickMenuItem(R.id.menu_filter);
        Host.idleUntil(() -> rows(a).size() == 3);
        assertEquals(all, rows(a));
        assertEquals("Lantern Street", a.getSupportActionBar().getSubtitle().toString());
        // A filter matching nothing shows no_results_for_selected_filters_msg and leaves the list
        // and subtitle unfiltered.
        AlertDialog f = filter(a, "9", "9");
        // Waits until the newest dialog is no longer the filter dialog, so that Host.dialog below
        // gets the no-results message.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != f);
        assertEquals(a.getString(R.string.no_results_for_selected_filters_msg),
                ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(all, rows(a));
        assertEquals("Lantern Street", a.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void downloaderLeavesOutRejectedNamesAndBrokenCopiesAndFailsOnNon200() throws Exception {
        // Searched without a language: entry 0 is English and entry 1 is French.
        ArrayList<SubtitleEntry> subs = call(c -> c.searchSubtitles(null, "9100001", null, null, null, null, null));
        // A release name holding a parent-directory step is left out: only the French copy comes
        // back, and no file is written outside the download folder.
        subs.get(0).setReleaseName("../x");
        List<SubtitleEntry> ok = call(c -> c.downloadSubtitles(subs));
        assertEquals(1, ok.size());
        assertEquals("French", ok.get(0).getLanguageName());
        assertFalse(new File(AppPrefs.getDownloadFolder(app), "../x_English.srt").exists());
        // A one-shot local server answers 200 with a chunked body and then closes without the
        // final zero-length chunk, so the copy is broken and the list comes back empty.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n".getBytes());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }).start();
            subs.get(1).setDownloadLink("http://config.example:" + server.getLocalPort() + "/1");
            assertEquals(asList(), call(c -> c.downloadSubtitles(new ArrayList<>(subs.subList(1, 2)))));
        }
        // With the first link changed, the whole batch is expected to fail; call returns null
        // because onError fired.
        subs.get(0).setDownloadLink("https://config.example/download/0");
        assertNull(call(c -> c.downloadSubtitles(subs)));
    }

    private ArrayList call(Consumer<OpenSubtitlesClient> c) {
        // Both fields are reset first, so a result left over from an earlier call can neither
        // satisfy the wait nor be returned.
        done = false;
        got = null;
        c.accept(client);
        Host.idleUntil(() -> done);
        return got;
    }

    private SearchResultsActivity open(ArrayList subs, String path, Serializable movie) {
        Intent i = new Intent(app, SearchResultsActivity.class).putExtra("subs", subs);
        if (path != null) i.putExtra("moviePath", path);
        if (movie != null) i.putExtra("SearchMovieSuggestion", movie);
        return Robolectric.buildActivity(SearchResultsActivity.class, i).setup().get();
    }

    private static AlertDialog tap(SearchResultsActivity a) {
        ((ListView) a.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        return Host.dialog();
    }

    private static AlertDialog filter(SearchResultsActivity a, String season, String episode) {
        shadowOf(a).clickMenuItem(R.id.menu_filter);
        AlertDialog d = Host.dialog();
        ((EditText) d.findViewById(R.id.edtSeason)).setText(season);
        ((EditText) d.findViewById(R.id.edtEpisode)).setText(episode);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is always true, so this waits only for whatever idling Host.idleUntil does
        // before its first check.
        Host.idleUntil(() -> true);
        return d;
    }

    private static Intent act(AlertDialog d, int row) {
        ((ListView) d.findViewById(R.id.listViewAction)).performItemClick(null, row, row);
        // Reads from the application's shadow, so this static helper needs no activity reference.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> actions(AlertDialog d) {
        return texts((ListView) d.findViewById(R.id.listViewAction), R.id.tv);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Views are built straight from the adapter, so every row is read, laid out or not.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> rows(SearchResultsActivity a) {
        return texts((ListView) a.findViewById(R.id.listView), R.id.text1);
    }

    private static boolean logged(String event) {
        // Events are matched by substring in the lines logged under the FlurryAgent tag.
        return ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.contains(event));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
