/*
 * Holds the title and thumbnail views of one suggestion row for reuse; header rows pass a null
 * thumbnail.
 */
package org.soldenex.subtitles.activities;

import android.widget.ImageView;
import android.widget.TextView;

public class SuggestionViewHolder {
    TextView title;
    ImageView thumbnail;
    final SearchActivity activity;

    public SuggestionViewHolder(SearchActivity activity, TextView title, ImageView thumbnail) {

        this.activity = activity;
        this.title = title;
        this.thumbnail = thumbnail;

    }

}
