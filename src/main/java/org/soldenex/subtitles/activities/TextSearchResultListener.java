/*
 * Handles the answer to a free-text subtitle search. It folds the subtitle entries into one
 * MovieSuggestion per IMDb id, sorts the rows by name and puts them directly into the activity's
 * listItems. When nothing is found, or the search fails, it instead clears the query, shows a
 * no-results dialog, resets moviePath and empties the list. It reaches the activity through the
 * SearchQueryListener it was built with.
 */
package org.soldenex.subtitles.activities;

import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.model.MovieSuggestion;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.opensubtitles.ResultListener;

/**
 * Turns a free-text subtitle search into movie rows for the list.
 */
class TextSearchResultListener implements ResultListener
{
    final SearchQueryListener queryListener;

    TextSearchResultListener(SearchQueryListener queryListener)
    {
        this.queryListener = queryListener;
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
        queryListener.activity.hideProgress();
        // one entry per movie, keyed by IMDb id
        ArrayList movies = new ArrayList();
        // Entries are deduplicated by IMDb id and the first entry wins. Ids A, B, A give two rows,
        // the A row built from the first A entry.
        for (int i = 0; i < subtitles.size(); i++)
        {
            // Used as a flag: it stays 1 unless an earlier row already has this IMDb id.
            int isNew = 1;
            for (int j = 0; j < movies.size(); j++) {
                // A lookup scans every row so far, so n entries cost up to n×n comparisons. An
                // entry with a null IMDb id throws NullPointerException here.
                if (((SubtitleEntry)subtitles.get(i)).getImdbId().equals(((MovieSuggestion)movies.get(j)).getImdbId())) {
                    isNew = 0;
                }
            }
            if (isNew != 0)
            {
                MovieSuggestion movie = new MovieSuggestion();
                movie.setTitle(((SubtitleEntry)subtitles.get(i)).getMovieName());
                movie.setImdbId(((SubtitleEntry)subtitles.get(i)).getImdbId());
                movie.setYear(((SubtitleEntry)subtitles.get(i)).getMovieYear());
                // The row name is the subtitle file name, and the sort below orders by it.
                movie.setName(((SubtitleEntry)subtitles.get(i)).getFileName());
                movie.setPath(((SubtitleEntry)subtitles.get(i)).getVideoFileName());
                movies.add(movie);
            }
        }
        if ((movies != null) && (movies.size() > 0))
        {
            queryListener.activity.hintView.setText("");
            // The name compared is the file name of the first entry kept for each movie, so the
            // row order depends on which entry came first for each id.
            Collections.sort(movies, new MovieNameComparator(this));
        }
        else
        {
            // With no movies, the query is cleared, a dialog is shown and moviePath is reset.
            queryListener.activity.searchView.setQuery("", false);
            // The dialog cannot be cancelled by a tap outside or Back, so the user must press OK,
            // which only closes it.
            new AlertDialog.Builder(queryListener.activity, R.style.CustomAlertDialogStyle).setMessage(R.string.no_search_results_placeholder).setCancelable(false).setPositiveButton(android.R.string.ok, null).create().show();
            // Resetting moviePath means the next free-text submit sends no local path.
            queryListener.activity.moviePath = null;
        }
        // Replaces the list with no section headers, unlike rebuildList; an empty
        // result empties it.
        queryListener.activity.listItems.clear();
        queryListener.activity.listItems.addAll(movies);
        // The adapter must be told of the change, or it keeps drawing the old rows.
        queryListener.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message)
    {
        // An error is reported like an empty result: the query is cleared, moviePath reset and the
        // list emptied.
        queryListener.activity.hideProgress();
        queryListener.activity.searchView.setQuery("", false);
        // This is the same dialog that an empty result shows, so an error and an empty result
        // cannot be told apart on screen.
        new AlertDialog.Builder(queryListener.activity, R.style.CustomAlertDialogStyle).setMessage(R.string.no_search_results_placeholder).setCancelable(false).setPositiveButton(android.R.string.ok, null).create().show();
        queryListener.activity.moviePath = null;
        queryListener.activity.listItems.clear();
        queryListener.activity.adapter.notifyDataSetChanged();
    }
}
