/*
 * Host callbacks for the three entries of VideoActionDialogFragment's list.
 */
package org.soldenex.subtitles.dialogs;

public interface VideoActionCallback {
    void onSearchAgain();
    void onPlayVideo();
    void onOpenFolder();
}
