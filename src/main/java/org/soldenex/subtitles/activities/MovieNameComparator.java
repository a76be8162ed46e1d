/*
 * Sorts movie rows by getName with String.compareTo, so uppercase names come before lowercase
 * ones. TextSearchResultListener uses it to order the rows of a free-text search; the listener
 * held here plays no part in the comparison.
 */
package org.soldenex.subtitles.activities;

import java.util.Comparator;

import org.soldenex.subtitles.model.MovieSuggestion;

/**
 * Orders movie rows by name, which holds the subtitle file name rather than the title, using
 * case-sensitive comparison.
 */
class MovieNameComparator implements Comparator<MovieSuggestion>
{
    final TextSearchResultListener resultListener;

    MovieNameComparator(TextSearchResultListener resultListener)
    {
        this.resultListener = resultListener;
    }

    /**
     * A null name in the first row throws NullPointerException, and so does a null second name
     * inside compareTo.
     */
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
