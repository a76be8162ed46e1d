/* Stand-in for the file picker library's activity: reads the caller's extras and shows the picker it builds. The served
 * library (4.2.1) hands back content Uris from a FileProvider, which the settings screen would store as a
 * folder path, so the app runs on this stand-in. */
package com.nononsenseapps.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class AbstractFilePickerActivity<T> extends AppCompatActivity {

    protected abstract AbstractFilePickerFragment<T> getFragment(String startPath, int mode, boolean allowMultiple,
                                                                 boolean allowCreateDir, boolean allowExistingFile,
                                                                 boolean singleClick);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Passes false for the last two; the library reads those from the caller's
        // allow-existing-file and single-click extras.
        getFragment(i.getStringExtra("nononsense.intent.START_PATH"),
                i.getIntExtra("nononsense.intent.MODE", 0),
                i.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false),
                i.getBooleanExtra("nononsense.intent.ALLOW_CREATE_DIR", false),
                false, false).show(this);
    }
}
