package org.soldenex.subtitles.filepicker;

import com.b.a.b_2;

/**
 * The app's file picker; the library's picker behaviour is used unchanged.
 */
public class DefaultFilePicker extends b_2 {
}
