/*
 * Builds the rows of ActionDialogFragment's action list, each a label from the given string array
 * plus an icon. The icon for a row is chosen by position and by the dialog's showPlayButton flag,
 * matching the index-to-callback mapping in the fragment's click listener.
 */
package org.soldenex.subtitles.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.soldenex.subtitles.R;

public class ActionListAdapter extends ArrayAdapter {

    final ActionDialogFragment dialog;
    /**
     * Same array passed to the superclass; getView indexes it by row position.
     */
    String[] actions;

    public ActionListAdapter(ActionDialogFragment dialog,  Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.dialog = dialog;
        this.actions = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.action_list_cell, parent, false);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.imv);
        TextView textView = (TextView) rowView.findViewById(R.id.tv);

        textView.setText(actions[position]);

        // Position 0 is play only when the play row is present; otherwise positions shift down by
        // one, so send is 0 and folder is 1.
        if (dialog.showPlayButton) {
            switch ( position ) {
                case 0:
                    imageView.setImageResource(R.drawable.action_play);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.action_send);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.action_folder);
                    break;
            }
        } else {
            switch ( position ) {
                case 0:
                    imageView.setImageResource(R.drawable.action_send);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.action_folder);
                    break;
            }
        }
        return rowView;
    }
}
