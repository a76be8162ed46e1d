/*
 * Host-side callback receiving the sort option index chosen in SortDialogFragment.
 */
package org.soldenex.subtitles.dialogs;

public interface SortChangeListener {
	 void onSortCriteriaChanged(int selected);
}
