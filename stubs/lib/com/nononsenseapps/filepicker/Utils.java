/* Stand-in for the file picker library's utilities: the File of a file Uri. */
package com.nononsenseapps.filepicker;

import android.net.Uri;

import java.io.File;

public class Utils {
    public static File getFileForUri(Uri uri) {
        // Only file Uris work here; the library also maps its FileProvider content Uris.
        return new File(uri.getPath());
    }
}
