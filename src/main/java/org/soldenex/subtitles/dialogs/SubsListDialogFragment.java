/*
 * Lets the user pick one language from a list of subtitle entries and returns every entry in that
 * language to the host through SubsListCallback. The entries arrive as a serialized list in the
 * arguments; onCreateDialog derives the distinct languages, preselects one and builds the dialog.
 * When the first entry carries a video file path, a checkbox in the title lets the user choose to
 * save next to the video, stored as a one-shot preference on OK. Back, an outside tap, Cancel, and
 * an OK that matches nothing each end in callback.onCancel.
 */
package org.soldenex.subtitles.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.util.AnalyticsEvents;
import org.soldenex.subtitles.util.AppPrefs;

import java.util.ArrayList;

public class SubsListDialogFragment extends DialogFragment {

    /**
     * Null unless the first entry has a video path; the OK handler then stores false.
     */
    CheckBox saveInFolderCheckBox;
    SubsListCallback callback;

    public static SubsListDialogFragment newInstance(ArrayList<SubtitleEntry> subtitles) {
        Bundle args = new Bundle();
        args.putSerializable("subEntities", subtitles);
        SubsListDialogFragment fragment = new SubsListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (SubsListCallback) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement SubsListCallback");
        }
    }

    /**
     * Same guarded commit as SortDialogFragment: an exception, for example after the host saved
     * its state, is printed and the dialog is not added.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires for back or an outside tap, not for the Cancel button, which has its own listener
     * below.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callback.onCancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final ArrayList<SubtitleEntry> subtitles = (ArrayList<SubtitleEntry>) getArguments().getSerializable("subEntities");

        // Get Languages list
        ArrayList<String> langList = new ArrayList<>();
        // Keeps first-seen order and drops repeats; entries in English, French, English give
        // ["English", "French"]. The comparison is exact and case-sensitive, so "english" and
        // "English" would stay two entries.
        for (int i = 0; i < subtitles.size(); i++) {
            boolean found = false;
            for (int j = 0; j < langList.size(); j++) {
                if (subtitles.get(i).getLanguageName().equals(langList.get(j)))
                    found = true;
            }
            if (!found)
                langList.add(subtitles.get(i).getLanguageName());
        }

        final String[] languages = langList.toArray(new String[0]);

        // check language
        int selectedLang = -1;
        int defaultLangIndex = 0;

        // The stored language wins; failing that, English is preselected, and failing both, index
        // 0. With languages ["French", "English"] and a stored "german", selectedLang stays -1 and
        // English at index 1 is checked.
        for (int j = 0; j < languages.length; j++) {
            if (AppPrefs.getLanguage(getActivity()).equalsIgnoreCase(languages[j])) {
                selectedLang = j;
            } else if (languages[j].equalsIgnoreCase("English")) {
                defaultLangIndex = j;
            }
        }

        // builder
        AlertDialog.Builder langBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle);
        // The fragment puts its own cancel listener on the dialog in place of this one, so back or
        // an outside tap reaches callback.onCancel through the fragment's onCancel above.
        langBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });

        langBuilder.setTitle(R.string.choose_subs_lang_msg);

        // Empty listener: a tap only moves the check, and the choice is read when OK is pressed.
        langBuilder.setSingleChoiceItems(languages, (selectedLang < 0) ? defaultLangIndex : selectedLang, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        langBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {

                // Saved before the callback runs, so code run from the callback already sees the
                // new value, which ActionDialogFragment reads to pick the folder it shows.
                AppPrefs.setSaveInVideoFolderOnce(getActivity(), (saveInFolderCheckBox == null) ? false : saveInFolderCheckBox.isChecked());

                AlertDialog dialog = (AlertDialog) di;
                // checkedItem indexes languages; the list opens with a row preselected and a
                // single-choice row cannot be unchecked, so it points at a real language.
                int checkedItem = dialog.getListView().getCheckedItemPosition();

                // Get selected subs
                ArrayList<SubtitleEntry> selectedSubs = new ArrayList<>();
                for (int j = 0; j < subtitles.size(); j++) {
                    if (subtitles.get(j).getLanguageName().equals(languages[checkedItem])) {
                        selectedSubs.add(subtitles.get(j));
                    }
                }

                // Send callback
                if (selectedSubs.size() > 0) {
                    callback.onSubsSelected(selectedSubs);
                } else {
                    callback.onCancel();
                }

                // The chosen language is logged after the callback, whether or not any subtitles
                // matched.
                AnalyticsEvents.langChosen(languages[checkedItem]);

            }
        });

        langBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });

        // Show checkbox for local file
        if (subtitles.get(0).getVideoFileName() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View customTitle = inflater.inflate(R.layout.simple_dialog_with_checkbox, null);
            saveInFolderCheckBox = (CheckBox) customTitle.findViewById(R.id.checkbox);
            saveInFolderCheckBox.setText(R.string.pref_save_in_video_folder_title);
            saveInFolderCheckBox.setChecked(AppPrefs.isSaveInVideoFolder(getActivity()));
            langBuilder.setCustomTitle(customTitle);
        }

        return langBuilder.create();
    }
}
