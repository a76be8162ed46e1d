// Stand-in for the support library's short name of RoundedBitmapDrawableFactory: hands on to
// android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory (support 25.3.1).
package android.support.v4.b.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class aa {

    public static y a(Resources res, Bitmap bitmap) {
        return new y(RoundedBitmapDrawableFactory.create(res, bitmap));
    }
}
