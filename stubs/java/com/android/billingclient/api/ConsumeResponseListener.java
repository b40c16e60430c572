// Stand-in for com.android.billingclient.api.ConsumeResponseListener: told how a consumption ended.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
