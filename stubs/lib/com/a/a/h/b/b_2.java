/* Stand-in for the image loader library's ImageView target: shows the loaded bitmap. */
package com.a.a.h.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class b_2 {
    private final ImageView view;

    public b_2(ImageView view) {
        this.view = view;
    }

    public ImageView a() {
        return view;
    }

    /** Called by the loader with the result. */
    public final void b(Bitmap bitmap) {
        a(bitmap);
    }

    protected void a(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
