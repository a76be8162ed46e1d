/* Stand-in for the file picker library's picker of local files: the base picker, on java.io.File. */
package com.nononsenseapps.filepicker;

import java.io.File;

/**
 * Empty here; the library's class implements the File listing itself.
 */
public class FilePickerFragment extends AbstractFilePickerFragment<File> {
}
