/*
 * Drives MainActivity under Robolectric with videos registered through Videos, and checks what the
 * screen shows and which intents and dialogs it produces. start builds the activity and then waits
 * until a login token is stored, so taps that search can reach the server. row, choose, click and
 * checked poke the list and dialogs, idling the main looper after each action so posted work runs
 * before the next assertion. next pops started intents one at a time, so each test reads them in
 * the order they were started.
 */
package org.soldenex.subtitles.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.soldenex.subtitles.Host;
import org.soldenex.subtitles.R;
import org.soldenex.subtitles.Videos;
import org.soldenex.subtitles.filepicker.MyPickerActivity;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.util.AppPrefs;

/** The main screen: local video list, search from a video, video actions, playing, picking, menu, intro. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    /**
     * The activity under test; row, next and overlay always read whichever instance was assigned
     * last.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.screenHost();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private MainActivity start(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A non-empty stored token is the condition start waits on, so tests that tap a video do
        // not race the login the screen begins by itself.
        Host.idleUntil(() -> !AppPrefs.getOpenSubsToken(app).isEmpty());
        return main;
    }

    private View row(int i) {
        ListView list = (ListView) main.findViewById(R.id.videoListView);
        // Rows appear only after the list loads, so this waits for at least i+1 children;
        // getChildAt counts only attached children, so a row scrolled out of view is not found.
        Host.idleUntil(() -> list.getChildCount() > i);
        return list.getChildAt(i).findViewById(R.id.videoCellRootLayout);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling lets the button's handler finish its posted work, such as starting an activity or
        // opening the next dialog, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(AlertDialog d, int item) {
        ListView lv = d.getListView();
        // The adapter builds a fresh view for the row, so this works whether or not the dialog's
        // list has laid out any children.
        lv.performItemClick(lv.getAdapter().getView(item, null, lv), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String checked(AlertDialog d) {
        ListView lv = d.getListView();
        return lv.getAdapter().getItem(lv.getCheckedItemPosition()).toString();
    }

    private Intent next() {
        // Removes and returns the oldest started intent not yet read, or null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listsVideosLongerThanTheHideSettingLongestFirst() throws Exception {
        // Of the three videos, the 30000 ms one is expected to be hidden by the default hide
        // setting. The other two are expected longest first, whatever their dates.
        Videos.add("Short", 10, 30000, 1500000000);
        Videos.add("Harbor", 131072, 3725000, 1500000000);
        Videos.add("Lanterns", 200000, 5400000, 1600000000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.videoListView);
        Host.idleUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Lanterns", text(row, R.id.tvTitleVideoCell));
        // The duration column shows 5400000 ms as hours, minutes and seconds: 5400 s is 90 min,
        // which gives 01:30:00.
        assertEquals("01:30:00", text(row, R.id.tvDownloadsCount));
        assertEquals(View.GONE, main.findViewById(R.id.tvPlaceholder).getVisibility());
    }

    @Test
    public void showsPlaceholderWhenNoVideoIsListed() throws Exception {
        // With only a video of hidden length, the list stays empty and the placeholder must show
        // with its text.
        Videos.add("Short", 10, 30000, 1500000000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView placeholder = (TextView) main.findViewById(R.id.tvPlaceholder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals("No videos found", placeholder.getText().toString());
    }

    @Test
    public void tapSearchesByHashAndOpensResultsInChosenLanguage() throws Exception {
        // The stored language preference, not the default, is what the language dialog checks
        // first.
        prefs.edit().putString("language_preference", "French").commit();
        String path = Videos.add("Harbor", 131072, 3725000, 1500000000);
        // A second video whose search is expected to find nothing; at 60001 ms it is still long
        // enough to be listed as row 1.
        Videos.add("Blank", 5000, 60001, 1500000000);
        start(null);
        row(0).performClick();
        AlertDialog d = Host.dialog();
        assertEquals("French", checked(d));
        // Confirming starts the search; the results screen's intent must already be queued when
        // next reads it.
        click(d, DialogInterface.BUTTON_POSITIVE);
        Intent results = next();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(path, results.getStringExtra("moviePath"));
        ArrayList<SubtitleEntry> subs = (ArrayList<SubtitleEntry>) results.getSerializableExtra("subs");
        // One entry is expected, in the language the search was made in.
        assertEquals(1, subs.size());
        assertEquals("French", subs.get(0).getLanguageName());

        // When nothing is found, the dialog still offers playing the video through its negative
        // button.
        row(1).performClick();
        d = Host.dialog();
        assertEquals(app.getString(R.string.no_subs_for_this_media), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Play", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /**
     * Long-presses the first row and picks an entry from the action list: as the tests below show,
     * 0 opens the language dialog, 1 plays, and 2 opens the folder.
     */
    private void action(int item) {
        row(0).performLongClick();
        choose(Host.dialog(), item);
    }

    @Test
    public void longPressOffersActionsAndOpensTheFolder() throws Exception {
        String path = Videos.add("Harbor", 131072, 3725000, 1500000000);
        start(null);
        row(0).performLongClick();
        AlertDialog d = Host.dialog();
        String[] items = app.getResources().getStringArray(R.array.actions_for_video);
        // The action dialog lists exactly the entries of the actions_for_video array, in order.
        assertEquals(3, d.getListView().getAdapter().getCount());
        for (int i = 0; i < 3; i++) assertEquals(items[i], d.getListView().getAdapter().getItem(i).toString());
        choose(d, 2);
        Intent folder = next();
        assertEquals(Intent.ACTION_VIEW, folder.getAction());
        // The folder is shown by viewing the video's parent directory as a file URI.
        assertEquals(Uri.fromFile(new File(path).getParentFile()), folder.getData());
        action(0);
        // With no language preference stored, English is preselected.
        assertEquals("English", checked(Host.dialog()));
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void playUsesVlcThenBetaElseOffersPlayersFromTheStore() throws Exception {
        String path = Videos.add("Harbor", 131072, 3725000, 1500000000);
        start(null);
        // Package presence is set step by step through the shadow package manager, so the same
        // play action can be run against each case in turn.
        install("org.videolan.vlc");
        action(1);
        Intent play = next();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("org.videolan.vlc", play.getPackage());
        assertEquals(Uri.fromFile(new File(path)), play.getData());
        assertEquals("video/*", play.getType());

        shadowOf(app.getPackageManager()).removePackage("org.videolan.vlc");
        // With only the second package present, the play intent is addressed to it instead.
        install("org.videolan.vlc.betav7neon");
        action(1);
        assertEquals("org.videolan.vlc.betav7neon", next().getPackage());

        shadowOf(app.getPackageManager()).removePackage("org.videolan.vlc.betav7neon");
        action(1);
        AlertDialog d = Host.dialog();
        assertEquals(app.getString(R.string.we_suggest_vlc_msg), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=org.videolan.vlc", next().getDataString());
        action(1);
        click(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(path)), play.getData());
        assertEquals("video/*", play.getType());

        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, MainActivity.class));
        action(1);
        d = Host.dialog();
        assertEquals(app.getString(R.string.download_other_player), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(d, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(next().getDataString().startsWith("market://search"));
    }

    @Test
    public void fabPicksAFileAndSearchesItCancelDoesNothing() throws Exception {
        String path = Videos.add("Harbor", 131072, 3725000, 1500000000);
        start(null);
        main.findViewById(R.id.fab).performClick();
        Intent pick = next();
        assertEquals(MyPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("nononsense.intent.MODE", -1));
        // The newest dialog is remembered so the check after a cancelled pick can show that no new
        // dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // A returned file URI leads to the same language dialog as tapping a listed video.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        assertEquals("English", checked(Host.dialog()));
    }

    @Test
    public void viewIntentLogsInAndSearchesOnce() throws Exception {
        String path = Videos.add("Harbor", 131072, 3725000, 1500000000);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, view).setup();
        // Opening with a view intent goes straight to the language dialog for that file, with no
        // tap.
        assertEquals("English", checked(Host.dialog()));
        // The used extra marks the intent as handled. After recreate and a pause/resume, the
        // number of shown progress dialogs must not grow, so no second search starts.
        assertTrue(c.get().getIntent().hasExtra("used"));
        int progress = progressDialogs();
        c.recreate();
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(progress, progressDialogs());
    }

    /**
     * Counts every ProgressDialog shown so far; it is compared before and after a lifecycle
     * change.
     */
    private static int progressDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) n++;
        return n;
    }

    @Test
    public void sortByTitleIsStoredAndRequeriesTheList() throws Exception {
        // Zeta is longer but older and Alpha is shorter but newer, so the default order puts Zeta
        // first and a title sort puts Alpha first.
        Videos.add("Zeta", 10, 7200000, 1500000000);
        Videos.add("Alpha", 10, 3600000, 1600000000);
        start(null);
        assertEquals("Zeta", text(row(0), R.id.tvTitleVideoCell));
        shadowOf(main).clickMenuItem(R.id.action_sort_criteria);
        AlertDialog d = Host.dialog();
        // Item 1 of the sort dialog is the title criterion, and its index is what gets stored
        // under local_video_sort_criteria.
        choose(d, 1);
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs.getInt("local_video_sort_criteria", -1));
        // The list is requeried asynchronously, so the test waits for the new first title instead
        // of reading it once.
        Host.idleUntil(() -> text(row(0), R.id.tvTitleVideoCell).equals("Alpha"));
    }

    @Test
    public void menuOpensTheSubtitlesFolder() throws Exception {
        start(null);
        shadowOf(main).clickMenuItem(R.id.action_open_subtitles_folder);
        Intent folder = next();
        assertEquals(Intent.ACTION_VIEW, folder.getAction());
        // The subtitles folder is whatever AppPrefs.getDownloadFolder returns, viewed as a file
        // URI.
        assertEquals(Uri.fromFile(new File(AppPrefs.getDownloadFolder(app))), folder.getData());
    }

    /** The intro prompt shown last over the screen, or null. */
    private View overlay() {
        // Runs 700 ms of main-looper time first, so that a prompt posted with a delay is attached
        // before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View prompt = null;
        // Only direct children of the decor view are examined, matched by a class name ending in
        // $PromptView; if several match, the last one wins.
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i).getClass().getName().endsWith("$PromptView")) prompt = decor.getChildAt(i);
        return prompt;
    }

    /** The prompt's primary and secondary texts, which it draws itself. */
    private static String texts(View prompt) throws Exception {
        StringBuilder s = new StringBuilder();
        for (String name : new String[]{"mPrimaryTextLayout", "mSecondaryTextLayout"}) {
            // The prompt draws its texts from private Layout fields rather than child TextViews,
            // so they are read by reflection; a renamed field throws NoSuchFieldException.
            Field layout = prompt.getClass().getDeclaredField(name);
            layout.setAccessible(true);
            // Each text is followed by a pipe, so a prompt yields title|subtitle|.
            s.append(((Layout) layout.get(prompt)).getText()).append('|');
        }
        return s.toString();
    }

    private static void touch(View v) {
        // A single ACTION_DOWN at (1, 1) is expected to dismiss the prompt; no ACTION_UP is sent.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsTwoOverlaysOnce() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first run, the first overlay shows, and touching it brings up the second.
        View o = overlay();
        assertEquals(app.getString(R.string.intro_overlay1_title) + "|" + app.getString(R.string.intro_overlay1_subtitle) + "|", texts(o));
        touch(o);
        o = overlay();
        assertEquals(app.getString(R.string.into_overlay2_title) + "|" + app.getString(R.string.into_overlay2_subtitle) + "|", texts(o));
        touch(o);
        // Dismissing the second overlay stores fab_intro_shown, after which a new instance shows
        // no prompt.
        assertTrue(prefs.getBoolean("fab_intro_shown", false));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(overlay());
    }
}
