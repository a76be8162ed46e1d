/*
 * Handles the answer to the subtitle search that SearchRowClickListener starts for a tapped movie
 * suggestion. On success it refills the shared results list and opens SearchResultsActivity with
 * that list and the activity's selectedMovie. On error it shows the no-subtitles dialog. The
 * movie-list and download callbacks do nothing.
 */
package org.soldenex.subtitles.activities;

import android.content.Intent;

import java.util.ArrayList;

import org.soldenex.subtitles.opensubtitles.ResultListener;

/**
 * Receives the IMDb-id subtitle search made for a picked movie suggestion.
 */
class MovieSubtitlesListener implements ResultListener
{
    final SearchActivity activity;
    final ArrayList results;

    MovieSubtitlesListener(SearchActivity activity, ArrayList results)
    {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public void onMoviesFound(ArrayList list)
    {
    }

    @Override
    public void onSubtitlesDownloaded(ArrayList list)
    {
    }

    @Override
    public void onSubtitlesFound(ArrayList subtitles)
    {
        activity.hideProgress();
        // The caller's list is refilled in place, then sent to the results screen together with
        // the selected movie.
        results.clear();
        results.addAll(subtitles);
        Intent intent = new Intent(activity, SearchResultsActivity.class);
        // The list travels as a Serializable extra, so every entry it holds must be Serializable
        // too, as SubtitleEntry is.
        intent.putExtra("subs", results);
        // selectedMovie was set by the row tap before the search began, so the results screen
        // receives the movie that was tapped.
        intent.putExtra("SearchMovieSuggestion", activity.selectedMovie);
        activity.startActivity(intent);
    }

    @Override
    public void onError(String error)
    {
        // Reported like a search that found nothing.
        activity.hideProgress();
        activity.showNoSubsDialog();
    }
}
