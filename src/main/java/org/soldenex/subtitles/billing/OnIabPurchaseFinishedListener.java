/*
 * Callback that gets a purchase's result and, on failure, a null Purchase.
 */
package org.soldenex.subtitles.billing;

public interface OnIabPurchaseFinishedListener {
    void onPurchaseFinished(IabResult result, Purchase info);
}
