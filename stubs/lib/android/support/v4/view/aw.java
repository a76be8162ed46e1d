// Stand-in for the support library's short name of MenuItemCompat.OnActionExpandListener
// (support 25.3.1): a on expand, b on collapse.
package android.support.v4.view;

import android.view.MenuItem;

public interface aw {
    boolean a(MenuItem item);

    boolean b(MenuItem item);
}
