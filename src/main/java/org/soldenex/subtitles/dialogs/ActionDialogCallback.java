/*
 * Actions the host activity must implement for ActionDialogFragment's list.
 */
package org.soldenex.subtitles.dialogs;

public interface ActionDialogCallback {
    void onPlay();
    void onSend();
    void onOpenFolder();
}
