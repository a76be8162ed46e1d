/* Stand-in for the file picker library's picker: a ListView of the folder; ends the activity with the chosen file or folder. */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbstractFilePickerFragment<T> {
    private File dir = new File("/");
    private int mode;
    private Activity activity;
    private ListView list;
    private final List<File> rows = new ArrayList<File>();

    /** Mode 0 picks a file, 1 a folder; the other options are accepted as given. */
    public void setArgs(String startPath, int mode, boolean allowMultiple, boolean allowCreateDir,
                        boolean allowExistingFile, boolean singleClick) {
        // The four flags are ignored here, unlike the library, which offers multiple selection and
        // folder creation through them.
        if (startPath != null) {
            dir = new File(startPath);
        }
        this.mode = mode;
    }

    /** Shows the picker as the activity's content. */
    void show(Activity activity) {
        this.activity = activity;
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        activity.setContentView(list);
        list();
    }

    private void list() {
        rows.clear();
        List<String> labels = new ArrayList<String>();
        rows.add(dir.getParentFile() != null ? dir.getParentFile() : dir);
        labels.add("..");
        // Modes other than 0 and 1 list only folders here and can return nothing, unlike the
        // library's file-and-folder and new-file modes.
        if (mode == 1) {
            rows.add(dir);
            labels.add("Select this folder");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    rows.add(f);
                    labels.add(f.getName() + "/");
                }
            }
            for (File f : files) {
                if (mode == 0 && f.isFile()) {
                    rows.add(f);
                    labels.add(f.getName());
                }
            }
        }
        activity.setTitle(dir.getPath());
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
    }

    private void pick(int position) {
        File f = rows.get(position);
        if (f.isDirectory() && !(mode == 1 && position == 1)) {
            dir = f;
            list();
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        activity.finish();
    }
}
