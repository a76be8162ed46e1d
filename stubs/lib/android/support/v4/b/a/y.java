// Stand-in for the support library's short name of RoundedBitmapDrawable: wraps
// android.support.v4.graphics.drawable.RoundedBitmapDrawable (support 25.3.1).
package android.support.v4.b.a;

import android.graphics.drawable.DrawableWrapper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;

public class y extends DrawableWrapper {
    private final RoundedBitmapDrawable drawable;

    y(RoundedBitmapDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    public void a(boolean circular) {
        drawable.setCircular(circular);
    }
}
