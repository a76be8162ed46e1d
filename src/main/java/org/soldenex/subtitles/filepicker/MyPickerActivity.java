/*
 * Supplies the file picker screen for local files. The activity applies its own theme and hands
 * the base picker a DefaultFilePicker fragment that carries the caller's start path, mode and
 * selection flags.
 */
package org.soldenex.subtitles.filepicker;

import android.os.Bundle;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import java.io.File;

import org.soldenex.subtitles.R;

public class MyPickerActivity extends AbstractFilePickerActivity<File> {
    @Override
    protected AbstractFilePickerFragment<File> getFragment(String startPath, int mode,
                                                     boolean allowMultiple, boolean allowDirCreate,
                                                     boolean allowExistingFile, boolean singleClick) {
        AbstractFilePickerFragment<File> picker = new DefaultFilePicker();
        picker.setArgs(startPath, mode, allowMultiple, allowDirCreate, allowExistingFile, singleClick);

        return(picker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, so that the views the base activity
        // builds use it.
        setTheme(R.style.FilePickerTheme);
        super.onCreate(savedInstanceState);
    }
}
