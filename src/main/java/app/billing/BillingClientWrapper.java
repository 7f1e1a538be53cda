/*
 * Wraps a Play BillingClient for one activity. The constructor builds the client with this object
 * as its purchase listener and connects, calling the BillingListener's onReady once setup
 * succeeds. SKU details fetched by querySkuDetails are cached in skuDetailsMap, which the price,
 * type and launch methods read under its lock. Purchases from the store, or replayed by
 * refreshPurchases and queryPurchasesAsync, pass through onPurchasesUpdated to handlePurchase,
 * which acknowledges or consumes them, records them, tells the listener and reports revenue. Work
 * that needs the service goes through runWhenConnected, which connects first when the link is
 * down.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.payload2.VerificationPayload;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor, so every purchase result
 * from the store arrives in onPurchasesUpdated.
 */
public class BillingClientWrapper implements PurchasesUpdatedListener {

    private static String TAG = "";
    private static final String defaultString;


    static {

        TAG = text.StringDecoder.decode(new byte[]{}, "");
        defaultString = text.StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * True only after a setup that returned OK, until the service reports a disconnect;
     * runWhenConnected reads it to decide whether to connect first.
     */
    private boolean connected;
    /**
     * Purchase tokens already handed to consumePurchase. The set is created on the first call and
     * nothing removes entries, so each token is consumed at most once per wrapper.
     */
    private Set<String> pendingSkus;
    /**
     * Details by SKU id, filled only by successful querySkuDetails responses; the map is also the
     * lock for every read and write of itself.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Purchases confirmed by an acknowledge or consume; handleQueryPurchases empties it before
     * replaying a full query result.
     */
    private final Set<Purchase> purchasedSkus = new HashSet<>();
    private final BillingListener listener;
    private final Activity mActivity;
    private BillingClient billingClient;
    public static final int NO_RESPONSE = -1;
    /**
     * Code of the latest setup attempt; it stays NO_RESPONSE until the first
     * onBillingSetupFinished, and launchBillingFlow refuses unless it is OK.
     */
    private int responseCode = NO_RESPONSE;

    public interface ResultCallback {
        void onError(int error);
    }

    /**
     * Connecting starts here, so onReady arrives later on the setup callback, and only if setup
     * returns OK; a failed setup never calls it.
     */
    public BillingClientWrapper(Activity mActivity, BillingListener listener) {

        DebugLog.logDebug(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, ""));

        this.mActivity = mActivity;
        this.listener = listener;
        // Pending purchases are enabled, so a purchase can arrive in a state other than PURCHASED,
        // which handlePurchase then skips.
        billingClient = BillingClient.newBuilder(this.mActivity).enablePendingPurchases().setListener(this).build();

        DebugLog.logDebug(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, ""));

        connect(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
                DebugLog.logDebug(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    /**
     * Reads the last setup result, not the live connection, because a disconnect does not reset
     * responseCode.
     */
    boolean isResponseOk() {

        return responseCode == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Answers from the cache only and never calls the store: an SKU that was never queried, or
     * that maps to null, gives empty text.
     */
    public String getPrice(final String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                final SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails == null) {
                    return "";
                }

                return skuDetails.getPrice();
            }
        }

        return "";
    }

    /**
     * Same cached lookup as getPrice, returning the description.
     */
    public String getDescription(final String sku) {

        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                final SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails == null) {
                    return "";
                }

                return skuDetails.getDescription();
            }
        }

        return "";
    }
    /**
     * Returns the cached details, or null both for an unknown SKU and for one mapped to null.
     */
    public SkuDetails getSkuDetails(final String sku) {


        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
        }

        return null;
    }

    /**
     * Price in micros, so a price of 0.99 comes back as 990000; an SKU that is not cached gives 0.
     */
    public long getPriceAmountMicros(String sku) {

        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                final SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails == null) {
                    return 0;
                }

                return skuDetails.getPriceAmountMicros();
            }
        }

        return 0;
    }

    /**
     * Currency code from the cache, or empty text for an unknown SKU.
     */
    public String getPriceCurrencyCode(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                final SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails == null) {
                    return "";
                }

                return skuDetails.getPriceCurrencyCode();
            }
        }

        return "";
    }


    /**
     * onReady follows the first successful setup, onResponse every purchase update, onPurchased a
     * successful acknowledge or consume, and onConsumed each consumePurchase result.
     */
    public interface BillingListener {
        void onReady();

        void onResponse(int code);

        void onPurchased(Purchase purchase);

        void onConsumed(String token, int code);
    }


    /**
     * Handles both live store updates and results that handleQueryPurchases replays with a fresh
     * OK code. The cancel branch shows a toast on the activity, so it has to run on a thread with
     * a looper.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();


        // Reported before any purchase is handled, and for every code, including cancellation and
        // errors.
        listener.onResponse(responseCode);

        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // 구매 성공
            for (final Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 사용자 취소
            DebugLog.logDebug(TAG, text.StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(mActivity, text.StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            // 다른 오류 상태 처리
            DebugLog.logDebug(TAG, text.StringDecoder.decode(new byte[]{}, "") + responseCode + billingResult.getDebugMessage());
        }

    }

    /**
     * Only SKUs already in the cache can be bought; the map lock is held while the flow is
     * launched.
     */
    public boolean launchPurchase(final String productId) {
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(productId)) {
                return false;
            }

            return launchBillingFlow(skuDetailsMap.get(productId));
        }
    }
    /**
     * The result only tells whether the purchase screen started; the outcome of the purchase
     * arrives later in onPurchasesUpdated.
     */
    public boolean launchBillingFlow(final SkuDetails skuDetails) {
        if (!isResponseOk()) {
            return false;
        }

        final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // Needs a live client: this is called without a connection check, so it relies on a recent
        // successful setup.
        final BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);

        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * The connection is ended only when the client exists and is ready. A client that is not ready
     * is kept, so a later destroy can still end it. After a successful destroy, billingClient is
     * null, and most other methods here use it without a check, so none of them may be called.
     */
    public void destroy() {
        DebugLog.logDebug(TAG, text.StringDecoder.decode(new byte[]{}, ""));

        if (billingClient == null) {
            return;
        }

        if (!billingClient.isReady()) {
            return;
        }

        billingClient.endConnection();
        billingClient = null;
    }

    /**
     * Waits for a connection, then caches each returned SKU's details by id under the map lock.
     * After that it passes the unchanged result to the caller's listener, which is also called on
     * failure. A later query replaces an earlier entry for the same SKU, and no entries are
     * removed.
     */
    public void querySkuDetails(final String skuType, final List<String> skuNames, final SkuDetailsResponseListener callback) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                final SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(skuNames)
                        .setType(skuType);

                billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                  && skuDetailsList != null) {
                            synchronized (skuDetailsMap) {
                                for (final SkuDetails skuDetails : skuDetailsList) {
                                    DebugLog.logDebug(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "") + skuDetails);
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                        // Called after the cache is updated, so the caller can read prices from
                        // this wrapper at once.
                        callback.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * A token seen before is only logged, even if its earlier consume failed: calling twice with
     * the same token issues one consumeAsync. The token is recorded before the connection check,
     * so it counts as pending even while a reconnect is under way.
     */
    public void consumePurchase(final String token, final String orderId) {
        if (pendingSkus == null) {
            pendingSkus = new HashSet<String>();
        } else if (pendingSkus.contains(token)) {
            DebugLog.logVerbose(TAG, text.StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        pendingSkus.add(token);

        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // Passes on the token and result code of each consume, OK or not.
                listener.onConsumed(outToken, billingResult.getResponseCode());
            }
        };

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                final ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder()
                                                        .setPurchaseToken(token);
                billingClient.consumeAsync(consumeParams.build(), consumeListener);
            }
        });
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Builds a verification payload from the public key and SKU, logs the purchase, then acts only
     * on purchases in the PURCHASED state; a pending purchase returns here with nothing recorded.
     */
    private void handlePurchase(final Purchase purchase) {
        final VerificationPayload payload = new VerificationPayload();
        payload.publicKey = BillingState.publicKey;
        payload.productId = purchase.getSku();


        DebugLog.logDebug(TAG, String
                .format(text.StringDecoder.decode(new byte[]{}, ""), purchase.getPackageName(), purchase.getPurchaseState(), purchase.getOriginalJson()));

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Subscriptions are acknowledged, so they stay owned; one-time products are consumed, so
        // they can be bought again.
        if (isSubscription(purchase)) {


            final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                                                          .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {


                    // Runs for any acknowledge result, so a failed acknowledge still records the
                    // purchase and tells the listener.
                    purchasedSkus.add(purchase);
                    listener.onPurchased(purchase);
                    // Tracking is skipped for purchases without an order id.
                    if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {

                        trackPurchase(purchase, text.StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        } else {
            final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                                                               .build();

            // Uses the client directly, without runWhenConnected, so it relies on the connection
            // that delivered the update.
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {


                    // Only a successful consume records and reports the purchase; after a failed
                    // consume, the purchase is still owned and comes back in the next query.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        purchasedSkus.add(purchase);
                        listener.onPurchased(purchase);
                        trackPurchase(purchase, text.StringDecoder.decode(new byte[]{}, ""));
                    }

                }
            });

        }

        DebugLog.logDebug(TAG, text.StringDecoder.decode(new byte[]{}, "") + purchase + text.StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.isAcknowledged());
    }


    /**
     * Uses the cached SKU type when the details are known; for an SKU that was never queried, it
     * falls back to testing a fixed name prefix.
     */
    public boolean isSubscription(final Purchase purchase) {

        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(purchase.getSku())) {
                return purchase.getSku()
                               .startsWith(text.StringDecoder.decode(new byte[]{}, ""));
            }

            return TextUtils.equals(skuDetailsMap.get(purchase.getSku()).getType(), text.StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Same rule as isSubscription, for a bare SKU id.
     */
    public boolean isSubscriptionSku(final String sku) {


        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(sku)) {

                return sku.startsWith(text.StringDecoder.decode(new byte[]{}, ""));
            }

            return TextUtils.equals(skuDetailsMap.get(sku).getType(), text.StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * 구매 조회 결과를 처리합니다. 성공하면 purchasedSkus 세트를 비우고 조회된 구매를 다시 처리합니다.
     *
     * @param result 구매 조회 결과
     */
    private void handleQueryPurchases(final Purchase.PurchasesResult result) {
        // A destroyed wrapper ignores results; a failed query is only logged and keeps
        // purchasedSkus as it was.
        if (billingClient != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.logDebug(TAG, text.StringDecoder.decode(new byte[]{}, ""));

            purchasedSkus.clear();


            final BillingResult billingResult = BillingResult.newBuilder()
                                          .setResponseCode(BillingClient.BillingResponseCode.OK)
                                          .build();
            // Replaying through onPurchasesUpdated sends the queried purchases down the same
            // acknowledge-or-consume path as live ones, and the listener's onResponse fires with
            // OK.
            onPurchasesUpdated(billingResult, result.getPurchasesList());
        } else {

            DebugLog.logDebug(TAG, text.StringDecoder.decode(new byte[]{}, "") + result.getResponseCode() + text.StringDecoder.decode(new byte[]{}, ""));
        }
    }
    /**
     * Asks the client synchronously; any code other than OK counts as unsupported and is logged.
     */
    public boolean isSubscriptionSupported() {
        final BillingResult billingResult = billingClient.isFeatureSupported(text.StringDecoder.decode(new byte[]{}, ""));
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            DebugLog.logDebug(TAG, text.StringDecoder.decode(new byte[]{}, "") + billingResult.getResponseCode());
        }

        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Reads the cached purchases of one type and, when the feature check passes, of a second type.
     * Both queries are synchronous and the logs show the milliseconds elapsed since timeStart. The
     * combined result then goes to handleQueryPurchases.
     */
    public void refreshPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                final long timeStart = System.currentTimeMillis();

                final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(text.StringDecoder.decode(new byte[]{}, ""));
                DebugLog.logVerbose(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - timeStart) + text.StringDecoder.decode(new byte[]{}, ""));

                if (isSubscriptionSupported()) {
                    final Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(text.StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.logVerbose(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - timeStart) + text.StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.logVerbose(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getResponseCode() + text.StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The second list is appended to the first result's list, so the combined
                        // result keeps the first query's code; if that query failed,
                        // handleQueryPurchases drops both lists.
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        DebugLog.logError(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, ""));

                    }
                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                    DebugLog.logVerbose(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, ""));
                } else {


                    DebugLog.logDebug(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "") + purchasesResult.getResponseCode());
                }

                handleQueryPurchases(purchasesResult);
            }
        });
    }

    /**
     * For the type name matched below, nothing is queried unless the feature check passes. History
     * records are rebuilt as Purchase objects and replayed like a refresh; a failed query is only
     * logged.
     */
    public void queryPurchasesAsync(final String skuType) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (skuType.equals(text.StringDecoder.decode(new byte[]{}, ""))) {
                    if (!isSubscriptionSupported()) {
                        return;
                    }
                }
                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                final List<Purchase> purchases = new ArrayList<>();
                                // The Purchase constructor parses the record's JSON and can throw;
                                // the catch below prints any exception instead of passing it on.
                                for (final PurchaseHistoryRecord purchase : purchasesList) {
                                    purchases.add(new Purchase(purchase
                                                                  .getOriginalJson(), purchase
                                                                  .getSignature()));
                                }
                                final Purchase.PurchasesResult purchasesResult = new Purchase.PurchasesResult(billingResult, purchases);
                                DebugLog.logDebug(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "") + billingResult + text.StringDecoder.decode(new byte[]{}, "") + purchasesResult.getPurchasesList());
                                handleQueryPurchases(purchasesResult);
                            } else {

                                Log.d(text.StringDecoder.decode(new byte[]{}, ""), String.format(text.StringDecoder.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * Each call starts a new connection attempt. onConnected runs only after a setup that returned
     * OK; otherwise the work handed in is dropped.
     */
    public void connect(final Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int billingResponseCode = billingResult.getResponseCode();
                DebugLog.logDebug(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "") + billingResponseCode);
                // responseCode is written only after onConnected has run, so the callback still
                // sees the previous code: in the constructor, onReady runs while responseCode is
                // NO_RESPONSE, and a launchBillingFlow made inside it returns false.
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;

                    if (onConnected != null) {
                        onConnected.run();
                    }
                }
                responseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes; responseCode keeps its last setup value.
                connected = false;

            }
        });
    }

    /**
     * When not connected, the runnable becomes the setup callback of a new attempt, so two calls
     * made while disconnected start two attempts.
     */
    private void runWhenConnected(final Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            connect(runnable);
        }
    }

    /**
     * Needs the cached SKU details for price and currency, so purchases of SKUs that were never
     * queried are not reported. The event name starts as a default and is switched when the
     * caller's name matches a fixed value.
     */
    private void trackPurchase(Purchase purchase, String eventNameIn) {

        if (purchase == null) {
            return;
        }

        SkuDetails details = getSkuDetails(purchase.getSku());
        if (details == null) {
            return;
        }

        String eventName = text.StringDecoder.decode(new byte[]{}, "");
        if (TextUtils.equals(eventNameIn, text.StringDecoder.decode(new byte[]{}, ""))) {
            eventName = text.StringDecoder.decode(new byte[]{}, "");
        }


        // Converts micros to currency units: 4990000 becomes 4.99.
        double amount = details.getPriceAmountMicros() / 1_000_000.0;
        String priceCurr = details.getPriceCurrencyCode();
        String orderId = purchase.getOrderId();

        try {
            // Each reporter has its own try block, so a failure in one skips neither the other nor
            // the purchase flow.
            com.appsflyer.AppsFlyerHelper.logPurchase(eventName, amount, priceCurr, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 리플렉션으로 구매 정보를 전달
        try {
            // The class and method are looked up by name on every call; the method is static, and
            // takes the application context of BillingState.activity, the event name and one
            // string built from price, currency and micros.
            Class<?> trackerClass = Class.forName(text.StringDecoder.decode(new byte[]{}, ""));
            Method trackMethod = trackerClass.getMethod(text.StringDecoder.decode(new byte[]{}, ""), android.content.Context.class, String.class, String.class);
            trackMethod.invoke(null, BillingState.activity.getApplicationContext(), eventName, details.getPrice() + text.StringDecoder.decode(new byte[]{}, "") + priceCurr + text.StringDecoder.decode(new byte[]{}, "") + details.getPriceAmountMicros());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
