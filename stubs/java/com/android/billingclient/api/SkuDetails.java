// Stand-in for com.android.billingclient.api.SkuDetails: a product of the store, as a query finds it.
package com.android.billingclient.api;

public final class SkuDetails {
    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
