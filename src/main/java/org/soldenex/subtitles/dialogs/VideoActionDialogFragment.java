/*
 * Offers a fixed list of actions for a video and forwards the tapped row to the host through
 * VideoActionCallback, which the host must implement or attaching fails. setItems closes the
 * dialog after a tap, so each use yields at most one callback.
 */
package org.soldenex.subtitles.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import org.soldenex.subtitles.R;

public class VideoActionDialogFragment extends DialogFragment {

    VideoActionCallback callback;

    public static VideoActionDialogFragment newInstance() {
        Bundle args = new Bundle();
        VideoActionDialogFragment fragment = new VideoActionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A host lacking VideoActionCallback fails here, with a message naming it, rather than at the
     * first tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (VideoActionCallback) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement VideoActionCallback");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle);
        builder.setTitle(R.string.choose_action_msg);
        // Plain items with no check state; an index outside 0 to 2 falls through the switch and
        // does nothing.
        builder.setItems(R.array.actions_for_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Indices follow the order of R.array.actions_for_video: 0 search again, 1 play, 2
                // open folder.
                switch ( whichButton ) {
                    case 0:
                        callback.onSearchAgain();
                        break;
                    case 1:
                        callback.onPlayVideo();
                        break;
                    case 2:
                        callback.onOpenFolder();
                        break;
                }
            }
        });
        return builder.create();
    }
}
