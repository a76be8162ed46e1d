/*
 * Caches the three views of one search-result row so that SearchResultsAdapter can rebind a
 * recycled row without calling findViewById; it is stored as the row view's tag.
 */
package org.soldenex.subtitles.activities;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchResultViewHolder {
    TextView downloadsCount;
    TextView title;
    ImageView thumbnail;
    final SearchResultsAdapter adapter;

    public SearchResultViewHolder(SearchResultsAdapter adapter,
                                  TextView title,
                                  ImageView thumbnail,
                                  TextView downloadsCount) {

            this.adapter = adapter;
            this.title = title;
            this.downloadsCount = downloadsCount;
        this.thumbnail = thumbnail;


    }

}
