/*
 * Coordinates in-app billing with a socket server. Purchases reported by the billing SDK are sent
 * to the server for verification, server messages settle those requests, and product and ownership
 * lists are forwarded to AdEventRouter. attach must run first, because it starts BillingSdk with
 * this object as its purchase listener and subscribes to the socket message, socket state and
 * stats events that onEvent routes. On each socket connection the product configuration is loaded
 * into config, SKUs are queried, and verifications still held in pendingMessages are resent.
 * onPause writes pending requests to a file and empties the map, onResume reads them back, and
 * consumed order ids live in a separate file shared by consumeBillingIapPurchase and
 * syncOwnedPurchases.
 */
package app.session;

import request.ConsumeRequest;
import request.OrderRequest;
import request.PendingRequest;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import analytics.AnalyticsTracker;

import app.eventbus.EventBus;
import app.eventbus.EventListener;
import app.eventbus.EventType;

import app.bridge2.AdEventRouter;

import app.billing.BillingSdk;
import app.billing.PurchaseListener;

import app.config2.AppConfig;
import app.config2.ConfigStore;
import app.config2.StatsConfig;

import app.model.CouponResponse;
import app.model.ResourceConfig;

import app.socket.WsMessages;
import app.socket2.SocketEvents;
import app.socket2.SocketClient;

import app.billing.AppUtils;

import app.billing.DebugLog;
import app.AppContext;
import com.appsflyer.ConsumableItem;
import com.appsflyer.JsonMapper;
import com.appsflyer.ProductItem;
import com.appsflyer.SubscriptionItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.reflect.TypeToken;

import message.Message;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringDecoder;

/**
 * Acts as both the bus listener and the billing SDK's purchase listener; its state is per
 * instance, and getInstance hands out one shared instance.
 */
public class BillingManager implements EventListener, PurchaseListener {

    private static BillingManager instance;

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Product groups from the last config seen on a socket connection; null until
     * syncConfigProducts finds item groups, and onBillingReady publishes nothing while it is null.
     */
    public ResourceConfig.ItemGroups config;

    /**
     * Verification requests not yet settled by the server, keyed by the purchase id read from the
     * purchase JSON; an entry leaves through handleError, a retry (which re-adds it) or
     * savePendingPurchases.
     */
    private Map<String, PendingRequest> pendingMessages
            = new HashMap<>();

    /**
     * Coupons known to be unexpired, kept without repeats by trackPurchase and pruned by
     * expireOldPurchases.
     */
    private final List<CouponResponse.Coupon> recentPurchases = new LinkedList<>();

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init() {
    }

    public boolean isBillingInitSuccess() {
        return BillingSdk.isBillingInitSuccess();
    }

    /**
     * Asks the server to consume an order at most once: ids already in the consumed-id file return
     * early, and an id is written to the file only when sendMessage reports success, so a failed
     * send leaves it eligible for a later call.
     */
    public void consumeBillingIapPurchase(String orderId) {

        HashSet<String> ids = loadConsumedIds();
        if (ids.contains(orderId)) return;

        ConsumeRequest request = new ConsumeRequest();
        request.data.orderId = orderId;
        if (SocketClient.getInstance().sendMessage(request)) {
            ids.add(orderId);
            saveConsumedIds(ids);
        }
    }

    /**
     * Returns the stored set of consumed order ids, or a new empty set when the file is missing,
     * unreadable, not valid JSON or parses to null, so callers can always add to the result.
     */
    private HashSet<String> loadConsumedIds() {
        try {
            String json = AppUtils.readFile(AppContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> res = JsonMapper.getInstance().fromJson(json,
                    new TypeToken<Set<String>>() {
                    }.getType());
            if (res == null) {
                return new HashSet<>();
            }
            return res;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Overwrites the consumed-id file with the whole set; both callers ignore the true or false
     * result.
     */
    private boolean saveConsumedIds(HashSet<String> ids) {
        try {
            AppUtils.writeFile(AppContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""), JsonMapper.getInstance().toJson(ids), true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must run before billing or bus events arrive, since it hands this object to BillingSdk as
     * its purchase listener and subscribes to the three event types that onEvent switches on.
     */
    public void attach(Activity activity) {
        BillingSdk.init(activity, this);
        EventBus.getInstance().register(this, EventType.SOCKET_MESSAGE);
        EventBus.getInstance().register(this, EventType.SOCKET_STATE);
        EventBus.getInstance().register(this, EventType.STATS_UPDATED);
    }

    /**
     * Brings back the requests that onPause wrote out; loaded entries are merged into the map and
     * replace any with the same purchase id.
     */
    public void onResume(Activity activity) {
        loadPendingPurchases();
    }

    /**
     * Saving also empties the in-memory map, so between pause and resume the file holds the only
     * copy of pending requests.
     */
    public void onPause(Activity activity) {
        savePendingPurchases();
    }


    /**
     * A coupon's durationSeconds times 1000 is compared with the server clock in milliseconds, so
     * the field is handled as an absolute expiry instant: 1700000000 gives 1700000000000, and the
     * coupon is kept only if the server time is at or before that. The long literal keeps the
     * product in 64-bit arithmetic.
     */
    private void trackPurchase(CouponResponse.Coupon purchase) {
        long expiry = purchase.durationSeconds * 1000L;
        if (expiry >= ClockSync.getInstance().getServerTimeMillis()) {
            // Removing before adding keeps at most one equal entry and moves it to the end of the
            // list.
            recentPurchases.remove(purchase);
            recentPurchases.add(purchase);
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "")
                    + purchase.id);
        } else {
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "")
                    + purchase.id);
        }
    }

    /**
     * Chooses between server verification and local tracking. With no coupons in the stats, no
     * coupon whose id matches the purchase, or a matched coupon already past its expiry, the
     * purchase is sent for verification; only an unexpired match is tracked without a server call.
     */
    @Override
    public void onPurchasedJson(String purchaseJson) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject purchase = new JSONObject(purchaseJson);
            // getString throws when the key is absent, and the catch below handles it, so such a
            // purchase is neither verified nor tracked.
            String purchaseId = purchase.getString(StringDecoder.decode(
                    new byte[]{21, 65, 91, 86, 64, 90, 17, 122, 80}, ""));

            List<CouponResponse.Coupon> purchases = null;
            if (StatsConfig.getInstance().stats != null
                    && StatsConfig.getInstance().stats.coupons != null) {
                purchases = StatsConfig.getInstance().stats.coupons;
            }

            if (purchases == null || purchases.size() == 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                sendPurchaseVerification(purchase);
            } else {
                CouponResponse.Coupon matched = findPurchaseById(purchaseId);
                if (matched == null) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    sendPurchaseVerification(purchase);
                } else {
                    // Same expiry rule as trackPurchase; at exactly the server time the coupon
                    // still counts as active.
                    long expiry = matched.durationSeconds * 1000L;
                    if (expiry < ClockSync.getInstance().getServerTimeMillis()) {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        sendPurchaseVerification(purchase);
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        trackPurchase(matched);
                    }
                }
            }
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "")
                            + (purchases == null || purchases.size() == 0));
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    /**
     * The signed form of a purchase goes through the pending queue, unlike onPurchasedJson, so it
     * is resent on later connections until the server answers for its id.
     */
    @Override
    public void onPurchased(String purchaseJson, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        queuePurchaseVerification(purchaseJson, signature);
    }

    @Override
    public void onPurchaseError(int i) {
    }

    /**
     * Publishes localized prices once billing is ready. Secondary items go out as subscription
     * products and primary items as in-app products, matching how syncConfigProducts queries them.
     * SKUs with no price yet are skipped, so a list may be shorter than its config group or empty.
     */
    @Override
    public void onBillingReady() {
        if (config != null) {
            if (config.secondaryItems != null) {
                List<ProductItem> products = new LinkedList<>();
                for (ResourceConfig.LocalizedName item : config.secondaryItems) {
                    String price = BillingSdk.getSkuPrice(item.code);
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductItem product = new ProductItem();
                    product.id = item.code;
                    product.HJ = price;
                    product.HK = BillingSdk.getSkuCurrencyCode(item.code);
                    product.type = StringDecoder.decode(new byte[]{}, "");
                    products.add(product);
                }
                AdEventRouter.getInstance().sendSubscriptionProducts(products);
            }
            if (config.primaryItems != null) {
                List<ProductItem> products = new LinkedList<>();
                for (ResourceConfig.LocalizedName item : config.primaryItems) {
                    String price = BillingSdk.getSkuPrice(item.code);
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductItem product = new ProductItem();
                    product.id = item.code;
                    product.HJ = price;
                    product.HK = BillingSdk.getSkuCurrencyCode(item.code);
                    product.type = StringDecoder.decode(new byte[]{}, "");
                    products.add(product);
                }
                AdEventRouter.getInstance().sendInAppProducts(products);
            }
        }
    }

    /**
     * Only a CONNECTED state does anything; other states are ignored.
     */
    private void onSocketState(SocketEvents.ConnectionState event) {
        switch (event) {
            case CONNECTED:
                syncConfigProducts();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on each connection: it stores the item groups and queries primary codes as consumable
     * and secondary codes as non-consumable SKUs, passing a null array for a missing group. The
     * refresh and the resend of pending verifications happen even when the config has no item
     * groups, and they run after the socket is up.
     */
    private void syncConfigProducts() {
        ResourceConfig.ConfigEnvelope envelope = AppConfig.getInstance().getConfig();
        final ResourceConfig.ItemGroups itemGroups = (envelope != null && envelope.body != null && envelope.body.itemGroups != null)
                ? envelope.body.itemGroups : null;
        if (itemGroups != null) {
            config = itemGroups;
            String[] consumableSkus = null;
            if (itemGroups.primaryItems != null) {
                // Codes are copied in list order, so primary items with codes p1 and p2 give the
                // array {p1, p2}.
                consumableSkus = new String[itemGroups.primaryItems.size()];
                for (int i = 0; i < itemGroups.primaryItems.size(); i++) {
                    consumableSkus[i] = itemGroups.primaryItems.get(i).code;
                }
            }
            String[] nonConsumableSkus = null;
            if (itemGroups.secondaryItems != null) {
                nonConsumableSkus = new String[itemGroups.secondaryItems.size()];
                for (int i = 0; i < itemGroups.secondaryItems.size(); i++) {
                    nonConsumableSkus[i] = itemGroups.secondaryItems.get(i).code;
                }
            }
            BillingSdk.setPublicKey(ConfigStore.getInstance().getConfig().publicKey);
            BillingSdk.queryProducts(nonConsumableSkus, consumableSkus);
        }
        BillingSdk.refresh();
        retryPendingVerifications();
    }

    /**
     * Builds an order request from four purchase fields. optString with an empty default sends a
     * missing field as an empty string instead of failing. Nothing is queued here, so a failed
     * send is not retried. The first analytics count marks the attempt and the second a successful
     * send.
     */
    private void sendPurchaseVerification(JSONObject purchase) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsTracker.trackCountEvent(StringDecoder.decode(new byte[]{}, ""),
            1, true);
        OrderRequest request = new OrderRequest();
        request.data.orderId = purchase.optString(
                StringDecoder.decode(new byte[]{}, ""), "");
        request.data.packageName = purchase.optString(
                StringDecoder.decode(new byte[]{}, ""), "");
        request.data.productRef = purchase.optString(
                StringDecoder.decode(new byte[]{}, ""), "");
        request.data.purchaseRef = purchase.optString(
                StringDecoder.decode(new byte[]{}, ""), "");
        if (SocketClient.getInstance().sendMessage(request)) {
            AnalyticsTracker.trackCountEvent(StringDecoder.decode(new byte[]{}, ""),
                    1, true);
        }
    }



    /**
     * Records the request under its purchase id before sending, so it survives a failed send and
     * can be resent by retryPendingVerifications or saved across onPause. A payload that isn't
     * JSON, or lacks the id, is still sent once but never queued, and a repeated id replaces the
     * earlier entry.
     */
    private void queuePurchaseVerification(String purchaseJson, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsTracker.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        PendingRequest request = new PendingRequest();
        request.data.purchaseData = purchaseJson;
        request.data.signature = signature;
        request.data.packageName = AppContext.getContext().getPackageName();
        try {
            JSONObject purchasePayload = new JSONObject(request.data.purchaseData);
            String purchaseId = purchasePayload.optString(
                    StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(purchaseId)) {
                // kept until the server confirms, so it can be resent
                pendingMessages.put(purchaseId, request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SocketClient.getInstance().sendMessage(request)) {
            AnalyticsTracker.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Linear search of the current stats coupons by id; returns null when there are no coupons or
     * no match, and the first match when ids repeat.
     */
    CouponResponse.Coupon findPurchaseById(String id) {

        List<CouponResponse.Coupon> purchases = null;
        if (StatsConfig.getInstance().stats != null
                && StatsConfig.getInstance().stats.coupons != null) {
            purchases = StatsConfig.getInstance().stats.coupons;
        }
        if (purchases == null || purchases.size() == 0) return null;

        for (CouponResponse.Coupon purchase : purchases) {
            if (TextUtils.equals(purchase.id, id)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * The payload is cast according to the event type, so publishers must send a Message for
     * SOCKET_MESSAGE and a ConnectionState for SOCKET_STATE; other types are ignored.
     */
    @Override
    public void onEvent(EventType type, Object payload) {
        switch (type) {
            case SOCKET_MESSAGE:
                dispatchMessage((Message) payload);
                break;
            case SOCKET_STATE: 
                onSocketState((SocketEvents.ConnectionState) payload); 
                break;
            case STATS_UPDATED:
                syncOwnedPurchases();
                break;
            default:
                break;
        }
    }

    /**
     * Splits the server's coupons into subscriptions and consumables and publishes both lists.
     * Subscriptions, as decided by BillingSdk.isSubscriptionSku, carry the expiry in milliseconds
     * and are also tracked. Other coupons use description as the order id and are reported only if
     * not yet consumed. Returns early when stats or coupons are null, but an empty coupon list
     * still runs and clears the consumed-id file.
     */
    private void syncOwnedPurchases() {
        List<CouponResponse.Coupon> purchases = null;
        if (StatsConfig.getInstance().stats != null
                && StatsConfig.getInstance().stats.coupons != null) {
            purchases = StatsConfig.getInstance().stats.coupons;
        }
        if (purchases == null) {
            return;
        }

        final List<SubscriptionItem> activePurchases = new LinkedList<>();
        final List<ConsumableItem> consumablePurchases = new LinkedList<>();

        HashSet<String> ids = loadConsumedIds();
        Set<String> serverIds = new HashSet<>();

        for (CouponResponse.Coupon purchase : purchases) {
            if (BillingSdk.isSubscriptionSku(purchase.id)) {
                SubscriptionItem subscriptionItem = new SubscriptionItem();
                subscriptionItem.id = purchase.id;
                subscriptionItem.expireTime = purchase.durationSeconds * 1000L;
                activePurchases.add(subscriptionItem);
                trackPurchase(purchase);
            } else {
                // Recorded before the consumed check, so orders that are already consumed still
                // count as reported by the server.
                serverIds.add(purchase.description);
                if (ids.contains(purchase.description)) continue;
                ConsumableItem consumableItem = new ConsumableItem();
                consumableItem.id = purchase.id;
                consumableItem.orderId = purchase.description;
                consumablePurchases.add(consumableItem);
            }
        }

        // forget consumed ids the server no longer reports
        Iterator<String> it = ids.iterator();
        // Example: stored ids {A, B} and server descriptions {B, C} report C as unconsumed, skip
        // B, drop A and save {B}, so the file holds no more than the server still lists.
        while (it.hasNext()) {
            String consumedId = it.next();
            if (!serverIds.contains(consumedId)) {
                it.remove();
            }
        }
        saveConsumedIds(ids);

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdEventRouter.getInstance().sendUnconsumedPurchases(consumablePurchases);
        AdEventRouter.getInstance().sendSubscriptionList(activePurchases);
    }

    /**
     * Routes a server message to one of four handlers by exact match of its type string; other
     * types are dropped.
     */
    private void dispatchMessage(Message message) {
        String type = message.type;
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleAck(message);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleStatus(message);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            expireOldPurchases(message.payload);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleError(message);
        }
    }

    private void handleAck(Message message) {
        try {
            JSONObject payload = new JSONObject(message.payload);
            if (payload.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Logs the status code from the nested object and counts an analytics event when it is 0, or
     * logs the alternative field when present; malformed payloads are swallowed and change no
     * state.
     */
    private void handleStatus(Message message) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject result = new JSONObject(message.payload);
            if (result.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject status = result.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (status.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = status.getInt(StringDecoder.decode(new byte[]{}, ""));
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    if (code == 0) {
                        AnalyticsTracker.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            } else if (result.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result.getString(
                        StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Settles pending verifications. A code equal to WsMessages.HTTP_OK (also counted in
     * analytics) or -1 removes the entry named by the payload's purchase id, while any other code
     * leaves it queued for the next retry. Without an id, nothing is removed.
     */
    private void handleError(Message message) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject error = new JSONObject(message.payload);
            if (error.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject err = error.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (err.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = err.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (code == WsMessages.HTTP_OK) {
                        AnalyticsTracker.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        String purchaseId = err.optString(
                                StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(purchaseId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            pendingMessages.remove(purchaseId);
                        }
                    } else if (code == -1) {
                        String purchaseId = err.optString(
                                StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(purchaseId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            pendingMessages.remove(purchaseId);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    }
                }
            } else if (error.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + error.getString(
                        StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Resends every queued request. It iterates a copy because queuePurchaseVerification puts each
     * request back into pendingMessages, and changing the map while iterating it directly would
     * throw ConcurrentModificationException. Removing the key first leaves only the re-added
     * entries, stored under the id parsed again from the same purchase data.
     */
    private void retryPendingVerifications() {
        if (pendingMessages == null || pendingMessages.isEmpty()) {
            return;
        }

        HashMap<String, PendingRequest> copy = new HashMap<>(pendingMessages);
        Iterator<Map.Entry<String, PendingRequest>> it = copy.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PendingRequest> entry = it.next();
            pendingMessages.remove(entry.getKey());
            PendingRequest request = entry.getValue();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            queuePurchaseVerification(request.data.purchaseData,
                    request.data.signature);
            it.remove();
        }
    }

    /**
     * Merges saved pending requests into memory; an empty file, a null or empty parse, or any
     * failure leaves the map as it was.
     */
    private void loadPendingPurchases() {
        try {
            String pending = AppUtils.readFile(AppContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""), true);
            if (TextUtils.isEmpty(pending)) {
                return;
            }
            HashMap<String, PendingRequest> parsed = JsonMapper.getInstance().fromJson(
                    pending, new TypeToken<HashMap<String, PendingRequest>>() {
                    }.getType());
            if (parsed == null || parsed.isEmpty()) {
                return;
            }
            pendingMessages.putAll(parsed);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the whole map and then clears it, so each request is either in the file or in memory
     * but not both. If the write throws, the clear is skipped and the map is kept.
     */
    private void savePendingPurchases() {
        try {
            if (pendingMessages == null) {
                return;
            }
            String pending = JsonMapper.getInstance().toJson(pendingMessages);
            if (!TextUtils.isEmpty(pending)) {
                AppUtils.writeFile(AppContext.getContext(),
                        StringDecoder.decode(new byte[]{}, ""), pending, true);
                pendingMessages.clear();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns early when a parsed payload has the checked key. Otherwise, including when the
     * payload is not valid JSON, it drops coupons whose expiry is before the server time and
     * refreshes billing only if at least one was removed. Example: at server time 1000000 ms, a
     * coupon with durationSeconds 999 (999000 ms) is removed and one with 1000 (1000000 ms) stays.
     */
    private void expireOldPurchases(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);
            if (obj.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException ignored) {
        }
        boolean removed = false;
        Iterator<CouponResponse.Coupon> it = recentPurchases.iterator();
        while (it.hasNext()) {
            CouponResponse.Coupon purchase = it.next();
            if (purchase.durationSeconds * 1000L < ClockSync.getInstance().getServerTimeMillis()) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            BillingSdk.refresh();
        }
    }
}
