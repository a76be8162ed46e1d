/*
 * Binds SubtitleEntry items to rows inflated from search_sub_result_cell, reusing recycled rows
 * through the SearchResultViewHolder kept in each row's tag. Each row shows the release name, the
 * download count (or nothing when it is null) and a fixed placeholder image.
 */
package org.soldenex.subtitles.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.model.SubtitleEntry;

class SearchResultsAdapter extends ArrayAdapter {

    /**
     * The same list that is passed to the ArrayAdapter constructor; getView reads entries from it
     * by position, and every element must be a SubtitleEntry or the cast fails.
     */
    private ArrayList items;
    final SearchResultsActivity activity;

    public SearchResultsAdapter(SearchResultsActivity activity, Context context, int textViewResourceId,
                                ArrayList items) {
        super(context, textViewResourceId, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_sub_result_cell, null);
            holder = new SearchResultViewHolder(this,
                    (TextView) convertView.findViewById(R.id.text1),
                    (ImageView) convertView.findViewById(R.id.imageView),
                    (TextView) convertView.findViewById(R.id.tvDownloadsCount)
            );

            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }

        // Empty text is set explicitly so a recycled row does not keep the previous entry's count.
        if(((SubtitleEntry)items.get(position)).getDownloadCount()!=null)
            holder.downloadsCount.setText(((SubtitleEntry)items.get(position)).getDownloadCount());
        else
            holder.downloadsCount.setText("");

            holder.title.setText(((SubtitleEntry)items.get(position)).getReleaseName());

            holder.thumbnail.setImageResource(R.drawable.subtitle_placeholder);


        return convertView;
    }
}
