/*
 * Sorts subtitle entries by release name with String.compareTo, so "B" comes before "a". The
 * activity held here plays no part in the comparison.
 */
package org.soldenex.subtitles.activities;

import java.util.Comparator;

import org.soldenex.subtitles.model.SubtitleEntry;

/**
 * Orders subtitle entries by name with case-sensitive compareTo, so uppercase names sort before
 * lowercase ones.
 */
class ReleaseNameComparator implements Comparator<SubtitleEntry>
{
    final SearchActivity activity;

    ReleaseNameComparator(SearchActivity activity)
    {
        this.activity = activity;
    }

    /**
     * A null release name in the first entry throws NullPointerException, and so does a null
     * second name inside compareTo.
     */
    public int compareByName(SubtitleEntry first, SubtitleEntry second)
    {
        return first.getReleaseName().compareTo(second.getReleaseName());
    }

    @Override
    public int compare(SubtitleEntry first, SubtitleEntry second)
    {
        return compareByName(first, second);
    }
}
