// Stand-in for the Google Play store behind BillingClient; not part of the real Play Billing library.
package com.android.billingclient.api;

import android.util.Base64;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store every BillingClient talks to. It starts empty: it knows no product and no purchase
 * until a test adds a product and completes a purchase flow. Tests call {@link #reset()} in their
 * setup. The store signs a purchase with the Base64 (NO_WRAP) of the SHA-256 of its JSON text.
 */
public final class PlayStoreStandIn {
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    /** Every purchase ever made, oldest first; consumed ones stay here, no longer owned. */
    private static final List<StoredPurchase> purchases = new ArrayList<>();
    private static BillingClient flowClient;
    private static SkuDetails flowProduct;
    private static long orderCounter;

    private PlayStoreStandIn() {}

    /** Lists a product in the store, replacing any product with the same sku. */
    public static synchronized void addProduct(String sku, String type, String price, long priceMicros,
            String currencyCode, String description) {
        products.put(sku, new SkuDetails(sku, type, price, priceMicros, currencyCode, description));
    }

    /** The user pays in the pending flow: the launching client's listener gets OK with the new purchase. */
    public static synchronized void completePurchase() {
        BillingClient client = endFlow();
        StoredPurchase purchase = new StoredPurchase(flowProduct, client.packageName());
        purchases.add(purchase);
        List<Purchase> updated = new ArrayList<>();
        updated.add(purchase.toPurchase());
        client.postPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), updated);
    }

    /** The user backs out of the pending flow: the launching client's listener gets USER_CANCELED and null. */
    public static synchronized void cancelPurchase() {
        endFlow().postPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled"), null);
    }

    /** Forgets all products, purchases and history, and any pending purchase flow. */
    public static synchronized void reset() {
        products.clear();
        purchases.clear();
        flowClient = null;
        flowProduct = null;
    }

    static synchronized BillingResult startFlow(BillingClient client, SkuDetails requested) {
        if (flowClient != null) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "A purchase flow is already in progress");
        }
        SkuDetails product = requested == null ? null : products.get(requested.getSku());
        if (product == null) {
            return BillingResult.of(BillingResponseCode.ITEM_UNAVAILABLE, "Product is not available");
        }
        flowClient = client;
        flowProduct = product;
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    static synchronized void dropFlowOf(BillingClient client) {
        if (flowClient == client) {
            flowClient = null;
        }
    }

    static synchronized List<SkuDetails> findProducts(List<String> skus, String type) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products.values()) {
            if (skus.contains(product.getSku()) && product.getType().equals(type)) {
                found.add(product);
            }
        }
        return found;
    }

    static synchronized BillingResult consume(String token) {
        StoredPurchase purchase = findOwned(token);
        if (purchase == null) {
            return notOwned();
        }
        purchase.owned = false;
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    static synchronized BillingResult acknowledge(String token) {
        StoredPurchase purchase = findOwned(token);
        if (purchase == null) {
            return notOwned();
        }
        purchase.put("acknowledged", true);
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    static synchronized List<Purchase> ownedPurchases(String type) {
        List<Purchase> owned = new ArrayList<>();
        for (StoredPurchase purchase : purchases) {
            if (purchase.owned && purchase.type.equals(type)) {
                owned.add(purchase.toPurchase());
            }
        }
        return owned;
    }

    /**
     * Every purchase of the type comes back, consumed ones too and oldest first, while Play
     * Billing's history gives only the most recent purchase per sku.
     */
    static synchronized List<PurchaseHistoryRecord> history(String type) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (StoredPurchase purchase : purchases) {
            if (purchase.type.equals(type)) {
                String json = purchase.json.toString();
                records.add(new PurchaseHistoryRecord(json, sign(json)));
            }
        }
        return records;
    }

    /** Closes the pending flow (its product stays in flowProduct) and returns its client. */
    private static BillingClient endFlow() {
        if (flowClient == null) {
            throw new IllegalStateException("No purchase flow is pending; call launchBillingFlow first");
        }
        BillingClient client = flowClient;
        flowClient = null;
        return client;
    }

    private static StoredPurchase findOwned(String token) {
        for (StoredPurchase purchase : purchases) {
            if (purchase.owned && purchase.token.equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult notOwned() {
        return BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase with this token");
    }

    /**
     * A bare digest is no RSA signature, so checking it against an app's Play public key, as real
     * Play signatures are checked, fails.
     */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class StoredPurchase {
        final String type;
        final String token = UUID.randomUUID().toString();
        final JSONObject json = new JSONObject();
        boolean owned = true;

        StoredPurchase(SkuDetails product, String packageName) {
            type = product.getType();
            put("orderId", "GPA.STANDIN-" + (++orderCounter));
            put("packageName", packageName);
            put("productId", product.getSku());
            put("purchaseTime", System.currentTimeMillis());
            put("purchaseState", 0);
            put("purchaseToken", token);
            put("acknowledged", false);
        }

        void put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        Purchase toPurchase() {
            String text = json.toString();
            try {
                return new Purchase(text, sign(text));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
