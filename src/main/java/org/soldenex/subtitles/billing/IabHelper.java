/*
 * Wraps BillingService for setup and for buying a single SKU. startSetup records whether billing
 * is supported and reports that to its listener, and launchPurchaseFlow refuses to run until it
 * succeeds. A purchase reports success, with a Purchase, only when the service returns the same
 * SKU that was asked for. Every answer arrives synchronously, through the listener, before the
 * method returns.
 */
package org.soldenex.subtitles.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.BillingService;

/**
 * Talks to the in-app billing service. The key is not checked: only the service's answer decides
 * whether a purchase is paid.
 */
public class IabHelper {
    private boolean setupDone;
    /**
     * -1 means no purchase has been launched, which makes handleActivityResult return false for
     * every request code.
     */
    private int purchaseRequestCode = -1;

    /**
     * Neither the context nor the key is stored; the constructor does nothing.
     */
    public IabHelper(Context context, String base64Key) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // A later startSetup overwrites the flag, so a failed second setup blocks purchases again.
        setupDone = BillingService.isBillingSupported();
        listener.onSetupFinished(setupDone
                ? new IabResult(true, "Billing ready")
                : new IabResult(false, "No billing service"));
    }

    /** Throws IllegalStateException until startSetup has succeeded. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up");
        }
        purchaseRequestCode = requestCode;
        // A result of null, or of any other SKU, counts as unpaid and gives the listener a null
        // Purchase.
        String bought = BillingService.purchase(sku);
        if (sku.equals(bought)) {
            listener.onPurchaseFinished(new IabResult(true, "Success (sku " + sku + ")"), new Purchase(bought));
        } else {
            listener.onPurchaseFinished(new IabResult(false, "Purchase not paid (sku " + sku + ")"), null);
        }
    }

    /** True only for the request code of the last launchPurchaseFlow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are not read, so a cancelled flow with the right request code
        // still returns true.
        return purchaseRequestCode >= 0 && requestCode == purchaseRequestCode;
    }
}
