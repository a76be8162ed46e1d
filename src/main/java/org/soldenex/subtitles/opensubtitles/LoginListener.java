/*
 * Callback pair that reports whether a login attempt succeeded or failed.
 */
package org.soldenex.subtitles.opensubtitles;

public interface LoginListener {
    public void onLoginSuccess();
    public void onLoginFailure();
}
