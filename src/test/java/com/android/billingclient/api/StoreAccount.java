package com.android.billingclient.api;

/** Test access to the billing stand-in's account: an item bought earlier and not yet consumed. */
public final class StoreAccount {

    private StoreAccount() {
    }

    public static void boughtEarlier(String sku) {
        BillingClient.owned.add(new Purchase(sku, "earlier-" + sku));
    }
}
