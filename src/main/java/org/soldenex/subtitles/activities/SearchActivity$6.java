package org.soldenex.subtitles.activities;

import org.soldenex.subtitles.opensubtitles.LoginListener;

/**
 * Login listener passed to the client; both outcomes are ignored here.
 */
class SearchActivity$6 implements LoginListener
{
    final SearchActivity activity;

    SearchActivity$6(SearchActivity activity)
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
