package org.soldenex.subtitles.activities;

import android.support.v4.view.aw;
import android.view.MenuItem;

/**
 * Listener on the search menu item. Its a only returns true, and its b finishes the activity.
 */
class SearchActivity$2 implements aw
{
    final SearchActivity activity;

    SearchActivity$2(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean a(MenuItem item)
    {
        return true;
    }

    @Override
    public boolean b(MenuItem item)
    {
        activity.finish();
        return true;
    }
}
