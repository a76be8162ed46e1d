/*
 * Host-side callback receiving the raw season and episode text from FilterDialogFragment.
 */
package org.soldenex.subtitles.dialogs;

public interface FilterListener {
    void onFilterApplied(String season, String episode);
}
