// Stand-in for the Play Billing class Purchase (not the real library).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase read from its original JSON text and the store's signature of that text. */
public class Purchase {
    /** JSON "purchaseState" value that marks a pending purchase. */
    private static final int JSON_STATE_PENDING = 4;

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState") == JSON_STATE_PENDING ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getSignature() {
        return signature;
    }

    /** The package name of the app the purchase was made in. */
    public String getPackageName() {
        return json.optString("packageName");
    }

    /** Whether the purchase has been acknowledged. */
    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    /** The original JSON text of the purchase. */
    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase{" + originalJson + "}";
    }

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            // A null list becomes an empty copy here, while Play Billing's PurchasesResult hands
            // back the null it was given.
            this.purchasesList = purchasesList == null ? new ArrayList<>() : new ArrayList<>(purchasesList);
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        /** The purchases; the list is mutable and the same list on every call. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
