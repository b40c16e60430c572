// Stand-in for com.android.billingclient.api.Purchase: an item bought (only ever made when a test sets BillingClient.paid).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final ArrayList<String> skus;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.skus = new ArrayList<>(Collections.singletonList(sku));
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
