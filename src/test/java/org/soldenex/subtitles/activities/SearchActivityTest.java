/*
 * Exercises SearchActivity's live search box and result list under Robolectric. setUp registers
 * two videos and waits for the search view and a stored login token, so every test starts logged
 * in. type sets the query without submitting, and expect waits until the adapter's rows, read as
 * rows reads them, equal the given list. Submitting goes through setQuery with submit set to true.
 * pick confirms the language dialog for a row and returns the intent of the results screen that
 * follows.
 */
package org.soldenex.subtitles.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.soldenex.subtitles.Host;
import org.soldenex.subtitles.R;
import org.soldenex.subtitles.Videos;
import org.soldenex.subtitles.model.MovieSuggestion;
import org.soldenex.subtitles.model.SubtitleEntry;

/** Search screen: typing, submitting and picking a movie row, and their analytics, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Application app = RuntimeEnvironment.getApplication();
    private SearchActivity a;

    @Before
    public void setUp() throws Exception {
        Host.screenHost();
        // The title keeps its capitals in the list, so matching it against "harbor" and "old" must
        // ignore case.
        Videos.add("Old HARBOR", 131072, 3725000, 1500000000);
        Videos.add("Lanterns", 200000, 5400000, 1600000000);
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // searchView is read straight from the activity, so the wait covers both the view being
        // created and the login finishing.
        Host.idleUntil(() -> a.searchView != null
                && !PreferenceManager.getDefaultSharedPreferences(app).getString("opensubs_token", "").isEmpty());
    }

    @Test
    public void typingSuggestsSubmitListsMovies() {
        String movies = s(R.string.search_results_header), videos = s(R.string.filtered_video_headers);
        // Each expected list is a section header followed by its rows: movie suggestions first,
        // then local videos whose titles match.
        type("harbor", movies, "The Quiet Harbor (2011)", "Return to the Harbor (2019)", videos, "Old HARBOR");
        type("street", movies, "Lantern Street (2020)");
        // "old" matches no movie, so only the local-video section appears. An empty query then
        // shows no rows and puts back the hint.
        type("old", videos, "Old HARBOR");
        type("");
        assertEquals(s(R.string.search_activity_hint), a.hintView.getText().toString());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, typing shows no rows and the hint switches to the no-connection
        // message.
        shadowOf(cm).setActiveNetworkInfo(null);
        type("harbor");
        assertEquals(s(R.string.internet_connection_not_available), a.hintView.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(net);
        // Submitting lists subtitle files instead of suggestions, each shown as the release name
        // followed by the year.
        a.searchView.setQuery("harbor", true);
        expect("Return.to.the.Harbor.2019.DVDRip.eng.srt (2019)", "The.Quiet.Harbor.2011.720p.WEB.eng.srt (2011)");
        a.searchView.setQuery("zzzz", true);
        AlertDialog d = Host.dialog();
        assertEquals(s(R.string.no_search_results_placeholder), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // A query with no result shows a dialog and leaves the list empty.
        assertEquals(asList(), rows());
        d.dismiss();
        // Once the endpoint preference is repointed, a submitted search is expected to end in the
        // same no-results dialog with no progress dialog left showing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("opensubs_endpoint", "https://config.example:1/x").commit();
        a.searchView.setQuery("harbor", true);
        assertEquals(s(R.string.no_search_results_placeholder), ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(Host.progressShowing());
    }

    @Test
    public void pickingMovieOpensItsResults() {
        type("harbor", s(R.string.search_results_header), "The Quiet Harbor (2011)", "Return to the Harbor (2019)",
                s(R.string.filtered_video_headers), "Old HARBOR");
        // Rows are: 0 movie header, 1 and 2 suggestions, 3 video header, 4 Old HARBOR. Row 4's
        // intent therefore carries a moviePath, and row 2 is the second suggestion.
        Intent v = pick(4);
        assertEquals(1, ((ArrayList) v.getSerializableExtra("subs")).size());
        assertTrue(v.hasExtra("moviePath"));
        Intent i = pick(2);
        assertEquals("9100003", ((MovieSuggestion) i.getSerializableExtra("SearchMovieSuggestion")).getImdbId());
        ArrayList subs = (ArrayList) i.getSerializableExtra("subs");
        assertEquals(1, subs.size());
        assertEquals("English", ((SubtitleEntry) subs.get(0)).getLanguageName());
        // The results screen built from that intent puts the movie's name, without the year, in
        // its action bar subtitle.
        SearchResultsActivity r = Robolectric.buildActivity(SearchResultsActivity.class, i).setup().get();
        assertEquals("Return to the Harbor", r.getSupportActionBar().getSubtitle().toString());
        // Choosing a language is logged as a Lang_Chosen event.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.contains("Lang_Chosen")));
        ((ListView) a.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        AlertDialog chooser = Host.dialog();
        // The endpoint changes after the dialog opens and before it is confirmed, so only the
        // subtitle search runs against it; no_subs_for_this_media must show and the progress
        // dialog must be gone.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("opensubs_endpoint", "https://config.example:1/x").commit();
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(s(R.string.no_subs_for_this_media), ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(Host.progressShowing());
    }

    private Intent pick(int row) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        list.performItemClick(null, row, row);
        // Each row opens a language dialog whose positive button starts the search.
        Host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Host.started is polled rather than read once, since the results screen starts only after
        // the search returns.
        Host.idleUntil(() -> Host.started() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private void type(String text, String... rows) {
        a.searchView.setQuery(text, false);
        expect(rows);
    }

    private void expect(String... rows) {
        try {
            // If the rows never match, Host.idleUntil throws an AssertionError; it is caught, and
            // assertEquals repeats the comparison so the failure shows both lists.
            Host.idleUntil(() -> rows().equals(asList(rows)));
        } catch (AssertionError e) {
            assertEquals(asList(rows), rows());
        }
    }

    private List<String> rows() {
        ListView list = (ListView) a.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is built straight from the adapter, so header and movie rows are
            // read alike, whether laid out or not.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1)).getText().toString());
        }
        return out;
    }

    private String s(int id) {
        return app.getString(id);
    }
}
