/*
 * Holds the SKU that the billing service returned for a paid purchase.
 */
package org.soldenex.subtitles.billing;

/**
 * A purchase that the billing service answered as paid.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
