/*
 * Shows the sort options as a single-choice list, preselecting the stored choice from AppPrefs,
 * and on OK hands the checked index to the host through SortChangeListener. This fragment itself
 * does not write the choice back to AppPrefs.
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

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.util.AppPrefs;

public class SortDialogFragment extends DialogFragment {

    SortChangeListener callback;

    public static SortDialogFragment newInstance() {
        Bundle args = new Bundle();
        SortDialogFragment fragment = new SortDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (SortChangeListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement SortChangeListener");
        }
    }

    /**
     * Adds the fragment with a plain commit; a commit after the host saved its state throws
     * IllegalStateException, which is printed here so the dialog is simply not shown instead of
     * crashing.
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle);

        builder.setTitle(R.string.sort_criteria);
        // The empty listener means a tap only moves the check; the pick is read when OK is
        // pressed, so Cancel leaves the sort unchanged.
        builder.setSingleChoiceItems(R.array.sort_criteria_entries, AppPrefs.getLocalVideoSortCriteria(getActivity()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                // The index follows the order of R.array.sort_criteria_entries.
                int checkedItem = alertDialog.getListView().getCheckedItemPosition();
                callback.onSortCriteriaChanged(checkedItem);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
