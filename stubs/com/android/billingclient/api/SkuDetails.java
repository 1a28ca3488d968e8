// Stand-in for Play Billing: a product that was found; the stand-in keeps no prices.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    /**
     * Play Billing's constructor parses product JSON instead.
     */
    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return null;
    }
}
