/*
 * Receives OpenSubtitlesClient outcomes: subtitle entries, movie suggestions, downloaded entries
 * and error texts, each delivered from an AsyncTask's onPostExecute on the UI thread.
 */
package org.soldenex.subtitles.opensubtitles;

import java.util.ArrayList;

import org.soldenex.subtitles.model.MovieSuggestion;
import org.soldenex.subtitles.model.SubtitleEntry;

public interface ResultListener {
    public void onSubtitlesFound(ArrayList<SubtitleEntry> entries);
    public void onError(String message);
    public void onMoviesFound(ArrayList<MovieSuggestion> entries);
    public void onSubtitlesDownloaded(ArrayList<SubtitleEntry> entries);
}
