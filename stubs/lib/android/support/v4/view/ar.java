// Stand-in for the support library's short name of MenuItemCompat: hands on to
// android.support.v4.view.MenuItemCompat (support 25.3.1).
package android.support.v4.view;

import android.view.MenuItem;

public class ar {

    public static android.view.View a(MenuItem item) {
        return MenuItemCompat.getActionView(item);
    }

    public static MenuItem a(MenuItem item, final aw listener) {
        return MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem i) {
                return listener.a(i);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem i) {
                return listener.b(i);
            }
        });
    }

    public static boolean b(MenuItem item) {
        return MenuItemCompat.expandActionView(item);
    }
}
