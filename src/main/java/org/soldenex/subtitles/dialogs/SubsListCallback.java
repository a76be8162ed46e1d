/*
 * Host callbacks for the language picker: the subtitles in the chosen language, or cancellation.
 */
package org.soldenex.subtitles.dialogs;

import org.soldenex.subtitles.model.SubtitleEntry;

import java.util.ArrayList;

public interface SubsListCallback {
    void onSubsSelected(ArrayList<SubtitleEntry> sub);
    void onCancel();
}
