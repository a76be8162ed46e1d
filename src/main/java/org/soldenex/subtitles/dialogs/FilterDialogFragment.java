/*
 * Asks for a season and an episode and passes both strings to the host activity through
 * FilterListener. onCreateDialog builds the form and sizes the window to its content; onStart then
 * swaps the OK button's handler for one that keeps the dialog open until both fields have text.
 * The host must implement FilterListener, checked when the fragment attaches.
 */
package org.soldenex.subtitles.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.soldenex.subtitles.R;

public class FilterDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog and read by the OK handlers, so they hold views only once the dialog
     * is built.
     */
    EditText seasonEdit, episodeEdit;

    FilterListener callback;

    public static FilterDialogFragment newInstance() {
        FilterDialogFragment fragment = new FilterDialogFragment();
        return fragment;
    }

    /**
     * Uses the Activity variant of onAttach; a host that lacks FilterListener fails here with a
     * message naming it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.callback = (FilterListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement FilterListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.filter_dialog, null);

        seasonEdit = (EditText) view.findViewById(R.id.edtSeason);
        episodeEdit = (EditText) view.findViewById(R.id.edtEpisode);

        builder.setView(view);
        // This listener would close the dialog after any OK press, but onStart replaces the
        // button's click listener, so the validating version there runs instead.
        builder.setTitle(R.string.filters_title).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callback.onFilterApplied(seasonEdit.getText().toString(), episodeEdit.getText().toString());
                    }
                }).setNegativeButton(android.R.string.cancel, null);


        final AlertDialog alertDialog = builder.create();

        // Resize dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting and changes only
        // width and height.
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

        return alertDialog;
    }



    @Override
    public void onStart() {
        super.onStart();

        // Keep dialog open and validate fields
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        // super.onStart shows the dialog, so its buttons exist by now; getDialog is null when the
        // fragment is not used as a dialog, hence the check.
        if (alertDialog != null) {
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean wantToCloseDialog = false;
                    // Both fields must be non-empty; an empty season or episode gives a toast and
                    // the dialog stays open, since dismiss runs only after the callback has run.
                    if (episodeEdit.getText().length() > 0 && seasonEdit.getText().length() > 0) {
                        callback.onFilterApplied(seasonEdit.getText().toString(), episodeEdit.getText().toString());
                        wantToCloseDialog = true;
                    } else {
                        Toast.makeText(FilterDialogFragment.this.getActivity(), R.string.filters_cannot_be_empty, Toast.LENGTH_SHORT).show();
                    }
                    if (wantToCloseDialog) {
                        alertDialog.dismiss();
                    }
                }
            });
        }
    }
}
