package org.soldenex.subtitles.filepicker;

import com.nononsenseapps.filepicker.FilePickerFragment;

/**
 * The app's file picker; the library's picker behaviour is used unchanged.
 */
public class DefaultFilePicker extends FilePickerFragment {
}
