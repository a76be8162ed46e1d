/*
 * Lets the user search for subtitles from a single list that combines online movie matches with
 * videos already on the device. On creation it loads every external video from the MediaStore and
 * binds listItems to a SuggestionsAdapter; collapsing the search field finishes the screen.
 * onMoviesFound refills two sections, the returned movies and the local videos whose titles
 * contain the query, and rebuildList turns them into headed rows. Found subtitles are sorted and
 * offered in a chooser dialog. onSubsSelected then opens SearchResultsActivity when moviePath is
 * set, or else runs a second search for selectedMovie in the chosen language.
 */
package org.soldenex.subtitles.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.ads.AdManager;
import org.soldenex.subtitles.model.LocalVideo;
import org.soldenex.subtitles.model.MovieSuggestion;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.dialogs.SubsListCallback;
import org.soldenex.subtitles.dialogs.SubsListDialogFragment;
import org.soldenex.subtitles.util.NetworkUtils;
import org.soldenex.subtitles.opensubtitles.OpenSubtitlesClient;
import org.soldenex.subtitles.opensubtitles.ResultListener;

public class SearchActivity extends BaseActivity  implements SubsListCallback, ResultListener  {
    SuggestionsAdapter adapter;

    private ListView listView;
    TextView hintView;
    ProgressBar progressBar;
    ArrayList searchResults;
    private ArrayList allVideos;
    ArrayList filteredVideos;

    SearchView searchView;

    String moviePath;

    MovieSuggestion selectedMovie;
    /**
     * Backs the adapter and mixes header strings with entries; taps act only on LocalVideo and
     * MovieSuggestion rows, so header rows do nothing.
     */
    ArrayList listItems;
    String query;

    /**
     * Builds the results section first, then the local videos section, and gives a section a
     * header row only when it is non-empty. For example, 2 results and 0 videos give [header, r1,
     * r2], so size is 3. When called from onCreate the adapter is still null, so only the list is
     * filled and nothing is notified.
     */
    final void rebuildList(){
        // The adapter holds this same list, so it is cleared and refilled in place rather than
        // replaced.
        listItems.clear();
        if(searchResults.size()>0){
            listItems.add(getString(R.string.search_results_header));
            listItems.addAll(searchResults);
        }
        if(filteredVideos.size()>0){
            listItems.add(getString(R.string.filtered_video_headers));
            listItems.addAll(filteredVideos);
        }


        if(adapter!=null) {
            adapter.notifyDataSetChanged();


            // The hint changes only for a non-empty query with no rows while the network is up,
            // and nothing here resets it.
            if (query != null && query.length() > 0 && listItems.size() == 0 && NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
                hintView.setText(R.string.no_subtitle_found_press_search);

            }



        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        hintView = (TextView) findViewById(R.id.tvSearchActivityHint);
        searchResults = new ArrayList();
        allVideos = new ArrayList();
        filteredVideos = new ArrayList();
        listItems = new ArrayList();
        // Videos load before the first rebuild, but filteredVideos is still empty, so the list
        // starts with no rows.
        loadAllVideos();
        rebuildList();


        // The adapter receives listItems itself, which is why rebuildList can change what is shown
        // just by editing the list.
        adapter = new SuggestionsAdapter(SearchActivity.this,SearchActivity.this,0,listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchRowClickListener(this));

        // A non-null bundle means the activity is being recreated, for example after rotation, so
        // the ad hook runs only on the first open.
        if(savedInstanceState == null){
            AdManager.onSearchActivityOpened(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_search, menu);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setQueryHint(getString(R.string.search_ellipsized));
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(queryListener);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);

        // collapsing the search view closes the activity
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchCollapseListener(this));
        // Expanding at menu creation opens the search field right away, and SearchCollapseListener
        // allows the expansion by returning true.
        MenuItemCompat.expandActionView(searchMenuItem);
        return true;
    }

    /**
     * The field initializer runs when the activity is constructed, before onCreateOptionsMenu
     * attaches this listener.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);

    /**
     * The dialog can't be cancelled by back or an outside tap, so only OK, which has no listener,
     * dismisses it.
     */
    void showNoSubsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                SearchActivity.this,R.style.CustomAlertDialogStyle);
        builder
                .setMessage(R.string.no_subs_for_this_media)
                .setCancelable(false).setPositiveButton(android.R.string.ok,null).create().show();
    }

    @Override
    public void onSubtitlesFound(ArrayList subtitles) {
        hideProgress();


        // For a null or empty result, moviePath is cleared so that a later onSubsSelected skips
        // the SearchResultsActivity branch.
        if (subtitles != null && subtitles.size() > 0) {
            Collections.sort(subtitles, new ReleaseNameComparator(this));

            SubsListDialogFragment.newInstance(subtitles).show(getSupportFragmentManager(), "choose_subs_dialog2");

        } else {
            showNoSubsDialog();
            moviePath = null;
        }


    }

    @Override
    public void onError(String error) {
        // An error only hides the progress bar and shows no message.
        hideProgress();
    }

    @Override
    public void onMoviesFound(ArrayList movies) {
        progressBar.setVisibility(View.GONE);
        searchResults.clear();
        filteredVideos.clear();

        // query must be non-null here, and an empty query leaves both sections empty. Matching
        // compares upper-cased strings, so the query "matrix" selects the title "The Matrix".
        if(query.length() > 0) {
            searchResults.addAll(movies);

            for(LocalVideo v:(ArrayList<LocalVideo>)allVideos){
                if(v.getTitle().toUpperCase().contains(query.toUpperCase())){
                    filteredVideos.add(v);
                }
            }
        }



        rebuildList();

        adapter.notifyDataSetChanged();


    }


    @Override
    public void onSubtitlesDownloaded(ArrayList convertedSubtitle) {

    }

    @Override
    public void onSubsSelected(ArrayList subtitles) {
        // With a local path known, the chosen subtitles go to SearchResultsActivity. Otherwise a
        // suggestion must be selected.
        if(moviePath != null) {
            Intent searchResultsIntent = new Intent(SearchActivity.this, SearchResultsActivity.class);

            searchResultsIntent.putExtra("subs", subtitles);
            searchResultsIntent.putExtra("moviePath", moviePath);

            SearchActivity.this.startActivity(searchResultsIntent);
        }
        else if(selectedMovie != null){
            showProgress(null);
            OpenSubtitlesClient client = new OpenSubtitlesClient(new MovieSubtitlesListener(this, subtitles), new IgnoredLoginListener(this), this);
            // The language comes from the first chosen entry, so subtitles must be non-empty.
            // moviePath is null on this branch.
            client.searchSubtitles(null,selectedMovie.getImdbId(),null,((SubtitleEntry) subtitles.get(0)).getSubLanguageId(),null,null, moviePath);
        }
    }

    @Override
    public void onCancel() {

    }


    /**
     * Reads every video in external media, largest first, into allVideos.
     */
    public void loadAllVideos() {

        //Getting all videos on the device
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE
        };
        // A null projection returns every column, which DATE_ADDED and DURATION below rely on.
        // Sorting is by file size, largest first.
        Cursor cursor = getContentResolver().query(uri, null, null, null, MediaStore.Video.VideoColumns.SIZE + " DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                LocalVideo video = new LocalVideo();
                video.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
                try {
                    // A parse failure is caught for each field, so the field keeps its default and
                    // the video is still added.
                    video.setDateAdded(Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    video.setDuration(Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                video.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                allVideos.add(video);
                cursor.moveToNext();
            }
        }
        // The cursor is closed once all rows have been copied into LocalVideo objects.
        cursor.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        //---start above activity with no transition---
        overridePendingTransition(0, 0);
    }

    /**
     * Listener on the search menu item. Expanding only returns true, and collapsing finishes the activity.
     */
    static class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener
    {
        /**
         * Held so that collapsing the search field can finish this activity.
         */
        final SearchActivity activity;

        SearchCollapseListener(SearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item)
        {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item)
        {
            // Finishing here ties the screen's lifetime to the search field, so closing the search
            // closes the screen.
            activity.finish();
            return true;
        }
    }
}
