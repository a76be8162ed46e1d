/*
 * Starts a subtitle search when a list row is tapped, choosing the search key from the row's type.
 * For a local video it clears selectedMovie, stores moviePath and searches by the file's hash. For
 * a movie suggestion it clears moviePath, stores selectedMovie and searches by IMDb id. Any other
 * row type falls through and does nothing. The answer arrives through the listener that dataLoader
 * was built with.
 */
package org.soldenex.subtitles.activities;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.IOException;

import org.soldenex.subtitles.model.LocalVideo;
import org.soldenex.subtitles.model.MovieSuggestion;
import org.soldenex.subtitles.opensubtitles.MovieHasher;

/**
 * Handles taps on rows. A local video is looked up by its file hash and a movie suggestion by IMDb
 * id; header rows do nothing.
 */
class SearchRowClickListener implements AdapterView.OnItemClickListener
{
    final SearchActivity activity;

    SearchRowClickListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The tap position indexes listItems directly, so the adapter must show listItems in the
        // same order.
        Object item = activity.listItems.get(i);
        if ((item instanceof LocalVideo)) {
            try
            {
                activity.showProgress(null);
                // Exactly one of selectedMovie and moviePath is set, and onSubsSelected uses that
                // to choose its path.
                activity.selectedMovie = null;
                LocalVideo video = (LocalVideo)item;
                activity.moviePath = video.getPath();
                // The hash is computed on the calling thread. If the file cannot be read, the
                // IOException hides the spinner and shows the no-subtitles dialog, and no search
                // is sent.
                activity.dataLoader.searchSubtitles(MovieHasher.computeHash(new File(video.getPath()), activity.getApplicationContext()), null, null, null, null, null, activity.moviePath);
            } catch (IOException e) {
                e.printStackTrace();
                activity.hideProgress();
                activity.showNoSubsDialog();
                return;
            }
        } else if ((item instanceof MovieSuggestion)) {
            // moviePath is cleared because this search is keyed by IMDb id alone; the local path
            // stays null in the call below.
            activity.showProgress(null);activity.moviePath = null;MovieSuggestion movie = (MovieSuggestion)item;activity.selectedMovie = movie;
            activity.dataLoader.searchSubtitles(null, movie.getImdbId(), null, null, null, null, activity.moviePath);
        }
    }
}
