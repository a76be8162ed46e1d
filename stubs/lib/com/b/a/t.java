/* Stand-in for the file picker library's utilities: the File of a file Uri. */
package com.b.a;

import android.net.Uri;

import java.io.File;

public class t {
    public static File a(Uri uri) {
        return new File(uri.getPath());
    }
}
