/*
 * Supplies a login listener whose success and failure callbacks both return at once, so a login
 * outcome changes nothing on the search screen.
 */
package org.soldenex.subtitles.activities;

import org.soldenex.subtitles.opensubtitles.LoginListener;

/**
 * Login listener passed to the client; both outcomes are ignored here.
 */
class IgnoredLoginListener implements LoginListener
{
    final SearchActivity activity;

    IgnoredLoginListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoginFailure()
    {
    }

    @Override
    public void onLoginSuccess()
    {
    }
}
