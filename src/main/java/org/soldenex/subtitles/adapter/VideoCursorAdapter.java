/*
 * Turns each MediaStore video row into a video_cell view showing the title, the duration as
 * hh:mm:ss, the date added and a circular thumbnail. Taps and long presses on a row go to a
 * VideoActionListener with the row's title and file path. CursorAdapter inflates through newView
 * and fills through bindView; because views are recycled, bindView resets every text, image and
 * listener each time.
 */
package org.soldenex.subtitles.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.soldenex.subtitles.R;

public class VideoCursorAdapter extends CursorAdapter {

    /**
     * Receives the title and DATA path of each tapped or long-pressed row.
     */
    VideoActionListener listener;

    public VideoCursorAdapter(Context context, Cursor c, VideoActionListener listener) {
        // Flags 0 registers no content observer, so the rows change only when the owner builds a
        // new adapter or swaps the cursor.
        super(context, c, 0);
        this.listener = listener;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        ViewGroup videoCellRootLayout = (ViewGroup) view.findViewById(R.id.videoCellRootLayout);
        final ImageView imvVideoCell = (ImageView) view.findViewById(R.id.imvVideoCell);
        TextView tvTitleVideoCell = (TextView) view.findViewById(R.id.tvTitleVideoCell);
        TextView tvDownloadsCount = (TextView) view.findViewById(R.id.tvDownloadsCount);
        TextView tvFooterVideoCell = (TextView) view.findViewById(R.id.tvFooterVideoCell);

        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        final String videoTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));

        String videoDuration = "N/A";
        try {
            // A missing or non-numeric DURATION makes parsing throw, and N/A is kept. For example,
            // 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3,725 % 60 = 5 seconds, shown as
            // 01:02:05.
            long durationMs = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
            videoDuration = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(durationMs),
                    TimeUnit.MILLISECONDS.toMinutes(durationMs) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(durationMs) % TimeUnit.MINUTES.toSeconds(1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dateAdded = "N/A";
        try {
            long dateMs = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
            // DATE_ADDED is stored in seconds since the epoch, so it is scaled to milliseconds
            // before it is formatted with the default locale's SimpleDateFormat pattern.
            dateMs = dateMs * 1000L;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateMs);
            SimpleDateFormat sdf = new SimpleDateFormat();
            dateAdded = sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = null;
        try {
            // new File throws on a null DATA path; uri then stays null, and Glide loads the
            // placeholder drawable instead.
            uri = Uri.fromFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(context).load(uri != null ? uri : R.drawable.video_placeholder).asBitmap().centerCrop()
                .placeholder(R.drawable.video_placeholder)
                .into(new BitmapImageViewTarget(imvVideoCell) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        circularBitmapDrawable.setCircular(true);
                        imvVideoCell.setImageDrawable(circularBitmapDrawable);
                    }
                });

        tvTitleVideoCell.setText(videoTitle);
        tvDownloadsCount.setText(videoDuration);
        tvFooterVideoCell.setText(dateAdded);
        videoCellRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClick(videoTitle, path);
            }
        });
        videoCellRootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onVideoLongClick(videoTitle, path);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.video_cell, parent, false);
    }
}
