package org.soldenex.subtitles.filepicker;

import android.os.Bundle;

import com.b.a.b_2;

import org.soldenex.subtitles.R;

public class MyPickerActivity extends com.b.a.a_2 {
    /**
     * The base class calls this to build its picker. All options are passed on unchanged.
     */
    @Override
    protected b_2 a(String startPath, int mode,
                                                     boolean allowMultiple, boolean allowDirCreate,
                                                     boolean confirmOnly, boolean singleClick) {
        b_2 picker = new DefaultFilePicker();
        picker.a(startPath, mode, allowMultiple, allowDirCreate, confirmOnly, singleClick);

        return(picker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views built there use it.
        setTheme(R.style.FilePickerTheme);
        super.onCreate(savedInstanceState);
    }
}
