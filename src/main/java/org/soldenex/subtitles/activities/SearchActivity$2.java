package org.soldenex.subtitles.activities;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * Listener on the search menu item. Expanding only returns true, and collapsing finishes the activity.
 */
class SearchActivity$2 implements MenuItemCompat.OnActionExpandListener
{
    final SearchActivity activity;

    SearchActivity$2(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item)
    {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item)
    {
        activity.finish();
        return true;
    }
}
