/*
 * Drives the search screen from the SearchView. Each text change stores the query. With no
 * network, or when the text is empty, it clears both list sections and rebuilds the list with a
 * hint. Otherwise it asks dataLoader for quick suggestions and shows the spinner. A submit starts
 * a separate free-text subtitle search whose answer goes to TextSearchResultListener.
 */
package org.soldenex.subtitles.activities;

import android.support.v7.widget.SearchView;
import android.view.View;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.util.NetworkUtils;
import org.soldenex.subtitles.opensubtitles.OpenSubtitlesClient;

class SearchQueryListener implements SearchView.OnQueryTextListener
{
    final SearchActivity activity;

    SearchQueryListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String text)
    {
        // Stored first so that onMoviesFound and the list rebuild see the latest text.
        activity.query = text;
        // Offline, both sections are cleared and the connection hint is shown instead of fetching
        // suggestions.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            activity.hintView.setText(R.string.internet_connection_not_available);
            activity.filteredVideos.clear();
            activity.searchResults.clear();
            activity.rebuildList();
        } else if (text.length() > 0) {
            activity.hintView.setText("");
            activity.dataLoader.quickSuggest(text);
            // onMoviesFound hides this again.
            activity.progressBar.setVisibility(View.VISIBLE);
        } else {
            activity.hintView.setText(activity.getResources().getString(R.string.search_activity_hint));
            activity.filteredVideos.clear();
            activity.searchResults.clear();
            activity.rebuildList();
        }
        // Returning false leaves the SearchView free to take its default action as well.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String text)
    {
        // Free-text submit uses its own client, whose listener replaces the list with one row per
        // movie.
        OpenSubtitlesClient client = new OpenSubtitlesClient(new TextSearchResultListener(this), null, activity.getApplicationContext());
        activity.showProgress(null);
        // Only the free text is given as a search key; moviePath is whatever the last row tap
        // left, or null after an IMDb-id tap or a failed text search.
        client.searchSubtitles(null, null, text, null, null, null, activity.moviePath);
        return false;
    }
}
