/*
 * Static entry point for in-app billing that forwards most calls to the BillingManager singleton.
 * init must run first: it stores the activity and purchase listener in BillingState's shared
 * static fields, sets debug logging from the app's debug flag, starts the manager, then records
 * one analytics event with two parameters. launchBillingFlow reads the stored activity, and the
 * price, currency and description getters return whatever the manager holds for a SKU.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import analytics.AnalyticsTracker;
import androidx.collection.ArrayMap;

import text.StringDecoder;

public class BillingSdk {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");



    public static void init(Activity activity, PurchaseListener listener) {
        // DebugLog starts enabled, so any messages logged before this line appear even in a
        // release build.
        DebugLog.setDebug(AppUtils.isDebug(activity));
        BillingState.activity = activity;
        BillingState.listener = listener;
        BillingManager.getInstance().init(activity);

        // The double-brace form builds an anonymous ArrayMap subclass whose initializer inserts
        // both entries before the map reaches the tracker.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }};
        AnalyticsTracker.trackMap(StringDecoder.decode(new byte[]{}, ""), params);
    }
    public static void onResume(Activity activity) {
        BillingManager.getInstance().onResume(activity);
    }
    public static void release(Activity activity) {
        BillingManager.getInstance().release(activity);
    }
    public static void setPublicKey(String publicKey) {
        BillingState.publicKey = publicKey;
    }
    public static boolean isBillingInitSuccess() {
        return BillingManager.getInstance().isBillingInitSuccess();
    }
    /**
     * The arguments reach addSkus in the opposite order, in-app IDs first and subscription IDs
     * second.
     */
    public static void queryProducts(String[] subsIds, String[] inAppsIds) {
        BillingManager.getInstance().addSkus(inAppsIds, subsIds);
    }
    public static void refresh( ) {
        BillingManager.getInstance().restorePurchases( );
    }
    /**
     * Posts the purchase to the UI thread through the activity stored by init; calling this before
     * init throws NullPointerException because that field is still null.
     */
    public static void launchBillingFlow( final String sku) {
        BillingState.activity.runOnUiThread( new Runnable() {
            @Override
            public void run( ) {
                BillingManager.getInstance().launchPurchase(sku);
            }
        });
    }
    public static String getSkuPrice(String sku) {
        return BillingManager.getInstance().getSkuPrice(sku);
    }
    public static String getSkuCurrencyCode(String sku) {
        return BillingManager.getInstance().getSkuCurrencyCode(sku);
    }
    /**
     * Logs with Log.v directly rather than through DebugLog, so this line is printed whatever the
     * debug flag is set to.
     */
    public static boolean isSubscriptionSku(final String sku ) {
        boolean result = BillingManager.getInstance().isSubscriptionSku( sku );
        Log.v( TAG, sku + StringDecoder.decode(new byte[]{}, "") + result );
        return result;
    }
    public static long getSkuPriceMicros(final String sku ) {
        return BillingManager.getInstance().getSkuPriceMicros(sku);
    }
    public static String getSkuDescription( final String sku) {
        return BillingManager.getInstance().getSkuDescription(sku);
    }
}
