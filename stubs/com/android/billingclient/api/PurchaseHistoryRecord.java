// Stand-in for the Play Billing class PurchaseHistoryRecord (not the real library).
package com.android.billingclient.api;

/**
 * Holds only the JSON and signature; Play Billing's record also reads out its sku, token and
 * purchase time.
 */
public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
