/*
 * Feeds a mixed list into one ListView: String items become section headers, LocalVideo items show
 * a circular thumbnail loaded from the file with Glide, and MovieSuggestion items show their name
 * and year beside a placeholder. Separate view types keep recycled rows matched to their layout,
 * so a header row is never reused for a video or movie row. Each row's SuggestionViewHolder is
 * kept in the view's tag.
 */
package org.soldenex.subtitles.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.util.ArrayList;

import org.soldenex.subtitles.R;
import org.soldenex.subtitles.model.LocalVideo;
import org.soldenex.subtitles.model.MovieSuggestion;

public class SuggestionsAdapter extends ArrayAdapter {
    final SearchActivity activity;
    private ArrayList items;

    public SuggestionsAdapter(
            SearchActivity activity,
            Context context, int textViewResourceId,
                              ArrayList items) {
        super(context, textViewResourceId, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Return 0 if header, 1 if video cell, 2 if movie cell
        return (items.get(position) instanceof LocalVideo) ? 1 : (items.get(position) instanceof MovieSuggestion) ? 2 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0 to 2), because the list recycles views
        // separately for each type.
        return 3; // Count of different view types returned by getItemViewType()
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SuggestionViewHolder holder;
        Object o = items.get(position);
        int viewType = getItemViewType(position);
        if (convertView == null) {
            // Header rows use their own layout and have no image, so their holder gets a null
            // thumbnail. Types 1 and 2 share the suggestion layout and can reuse each other's
            // rows.
            if (viewType == 0) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.header_cell, null);
                holder = new SuggestionViewHolder(activity, (TextView) convertView.findViewById(R.id.text1), null);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_suggestions_cell, null);
                holder = new SuggestionViewHolder(activity, (TextView) convertView.findViewById(R.id.text1), (ImageView) convertView.findViewById(R.id.imageView));
            }

            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }

        switch (viewType) {
            case 0:
                holder.title.setText((String) o);
                break;

            case 1: {
                final LocalVideo entry = (LocalVideo) o;
                holder.title.setText(entry.getTitle());

                // Load the video thumbnail as a circular bitmap
                Glide.with(activity).load(Uri.fromFile(new File(entry.getPath()))).asBitmap().centerCrop()
                        .placeholder(R.drawable.video_placeholder)
                        .into(new BitmapImageViewTarget(holder.thumbnail) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.thumbnail.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            break;
            case 2: {
                MovieSuggestion entry = (MovieSuggestion) o;

                // For example, a name of Title and a year of 2001 give the text "Title (2001)".
                holder.title.setText(entry.getName() + " (" + entry.getYear() + ")");

                // Setting the placeholder replaces any thumbnail left on a row recycled from a
                // video item.
                holder.thumbnail.setImageResource(R.drawable.video_placeholder);
            }
            break;
        }


        return convertView;
    }
}
