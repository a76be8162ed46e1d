/* Stand-in for the image loader library: builds a request and loads a video frame or a drawable into a target. */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.a.a.h.b.b_2;

public class g_2 {
    private final Context context;
    private Object model;
    private boolean centerCrop;
    private int placeholder;

    private g_2(Context context) {
        this.context = context;
    }

    public static g_2 a(Activity activity) {
        return new g_2(activity);
    }

    public static g_2 b(Context context) {
        return new g_2(context);
    }

    /** The model: a file Uri or a drawable id. */
    public g_2 a(Object model) {
        this.model = model;
        return this;
    }

    /** As bitmap. */
    public g_2 d() {
        return this;
    }

    /** Centre crop. */
    public g_2 a() {
        centerCrop = true;
        return this;
    }

    public g_2 a(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Shows the placeholder, then hands a bitmap to the target when one can be made. */
    public void a(b_2 target) {
        if (placeholder != 0) {
            target.a().setImageResource(placeholder);
        }
        Bitmap bitmap = null;
        try {
            bitmap = model instanceof Uri ? frame(((Uri) model).getPath())
                    : model instanceof Integer ? drawable((Integer) model) : null;
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return;
        }
        if (centerCrop) {
            int s = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - s) / 2, (bitmap.getHeight() - s) / 2, s, s);
        }
        target.b(bitmap);
    }

    private static Bitmap frame(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
    }

    private Bitmap drawable(int id) {
        Drawable d = context.getResources().getDrawable(id);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        Bitmap b = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, c.getWidth(), c.getHeight());
        d.draw(c);
        return b;
    }
}
