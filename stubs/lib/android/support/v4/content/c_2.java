// Stand-in for the support library's short name of ContextCompat: hands on to
// android.support.v4.content.ContextCompat (support 25.3.1).
package android.support.v4.content;

import android.content.Context;

public class c_2 {

    public static int b(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
