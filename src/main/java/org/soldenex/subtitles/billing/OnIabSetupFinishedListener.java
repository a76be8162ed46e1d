/*
 * Callback that gets the result of IabHelper.startSetup, called synchronously.
 */
package org.soldenex.subtitles.billing;

public interface OnIabSetupFinishedListener {
    void onSetupFinished(IabResult result);
}
