/*
 * Shows a dialog for a downloaded subtitle: its release name, the folder it went to, and a list of
 * actions whose clicks are forwarded to the host activity through ActionDialogCallback. The
 * subtitle and a play flag travel in the fragment arguments, so they survive recreation. The play
 * flag decides both which string array fills the list and how a clicked index maps to a callback,
 * and ActionListAdapter reads the same flag to pick icons, so the three must stay in step.
 */
package org.soldenex.subtitles.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.model.SubtitleEntry;
import org.soldenex.subtitles.util.AppPrefs;

public class ActionDialogFragment extends DialogFragment {

    /**
     * Also read by ActionListAdapter; set in onCreateDialog before the adapter is built.
     */
    boolean showPlayButton;

    ActionDialogCallback callback;

    public static ActionDialogFragment newInstance(SubtitleEntry subtitle, boolean showPlay) {
        Bundle args = new Bundle();
        args.putBoolean("withPlayButton", showPlay);
        args.putSerializable("sub", subtitle);
        ActionDialogFragment fragment = new ActionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casting the host here makes a host that lacks the interface fail as soon as the fragment
     * attaches, with a message naming it, rather than on the first click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (ActionDialogCallback) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement ActionDialogCallback");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        showPlayButton = getArguments().getBoolean("withPlayButton");
        SubtitleEntry sub = (SubtitleEntry) getArguments().getSerializable("sub");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ActionAlertDialogStyle);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.action_dialog_layout, null);

        builder.setView(view);

        TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        ListView listView = (ListView) view.findViewById(R.id.listViewAction);


        String folder = null;

        tvHeader.setText(sub.getReleaseName());

        // The folder comes from the video path when the one-shot "save in video folder" flag is on
        // and the entry has a video path, otherwise from the configured download folder. For
        // "/sdcard/Movies/film.mkv", lastIndexOf("/") cuts at the last slash and the folder is
        // "/sdcard/Movies".
        if (AppPrefs.isSaveInVideoFolderOnce(getActivity()) && sub.getVideoFileName() != null) {
            folder = sub.getVideoFileName().substring(0, sub.getVideoFileName().lastIndexOf("/"));
            tvText.setText(getString(R.string.subtitles_download_folder) + ":\n" + folder);
        } else {
            folder = AppPrefs.getDownloadFolder(getActivity());
            tvText.setText(getString(R.string.subtitles_download_folder) + ":\n" + folder);
        }



        listView.setAdapter(new ActionListAdapter(ActionDialogFragment.this, getActivity(), R.layout.action_dialog_layout, (showPlayButton) ? getResources().getStringArray(R.array.actions_with_play) : getResources().getStringArray(R.array.actions_without_play)));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // With play shown, the rows are play, send, folder; without it, send and folder
                // move up to indices 0 and 1.
                if (showPlayButton) {
                    switch ( i ) {
                        case 0:
                            callback.onPlay();
                            break;
                        case 1:
                            callback.onSend();
                            break;
                        case 2:
                            callback.onOpenFolder();
                            break;
                    }
                } else {
                    switch ( i ) {
                        case 0:
                            callback.onSend();
                            break;
                        case 1:
                            callback.onOpenFolder();
                            break;
                    }
                }
            }
        });

        return builder.create();
    }
}
