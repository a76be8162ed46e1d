// Stand-in for the store's in-app billing service: billing is available and every purchase
// answers unpaid. Only a test's own call to setPaidForTest makes it answer paid.
package com.android.vending.billing;

public class BillingService {
    private static boolean paid;

    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public static boolean isBillingSupported() {
        return true;
    }

    /** The SKU bought, or null when the purchase is not paid. */
    public static String purchase(String sku) {
        return paid ? sku : null;
    }
}
