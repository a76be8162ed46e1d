package org.soldenex.subtitles.activities;

import java.util.Comparator;

import org.soldenex.subtitles.model.MovieSuggestion;

/**
 * Orders movie rows by name, which holds the subtitle file name rather than the title, using
 * case-sensitive comparison.
 */
class SearchActivity$3$1$1 implements Comparator<MovieSuggestion>
{
    final SearchActivity$3$1 resultListener;

    SearchActivity$3$1$1(SearchActivity$3$1 resultListener)
    {
        this.resultListener = resultListener;
    }

    public int compareByTitle(MovieSuggestion first, MovieSuggestion second)
    {
        return first.getName().compareTo(second.getName());
    }

    @Override
    public int compare(MovieSuggestion first, MovieSuggestion second)
    {
        return compareByTitle(first, second);
    }
}
