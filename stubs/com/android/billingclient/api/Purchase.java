// Stand-in for Play Billing: a purchase; the stand-in itself never makes one.
package com.android.billingclient.api;

public class Purchase {

    private final String orderId;
    private final String purchaseToken;

    /**
     * Play Billing's constructor takes purchase JSON and a signature instead.
     */
    public Purchase(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
