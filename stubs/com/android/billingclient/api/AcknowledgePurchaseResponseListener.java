// Stand-in for the Play Billing interface AcknowledgePurchaseResponseListener (not the real library).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
