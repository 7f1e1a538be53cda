/*
 * Static wrappers that take the context from AppContext and call AppsFlyerLib's singleton, so
 * callers supply neither.
 */
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;

/**
 * The calls the app makes to AppsFlyer.
 */
public final class AppsFlyerHelper {

    private AppsFlyerHelper() {
    }

    /** Logs an event by its name. */
    public static void logEvent(String event) {
        // A null value map sends the event with no values.
        AppsFlyerLib.getInstance().logEvent(AppContext.getContext(), event, null);
    }

    /** Logs a purchase with its revenue, currency and order id. */
    public static void logPurchase(String event, double revenue, String currency, String orderId) {
        Map<String, Object> values = new HashMap<>();
        // af_revenue, af_currency and af_order_id are AppsFlyer's predefined purchase keys; e.g.
        // logPurchase("af_purchase", 0.99, "USD", "o1") sends those three values with the event.
        values.put("af_revenue", revenue);
        values.put("af_currency", currency);
        values.put("af_order_id", orderId);
        AppsFlyerLib.getInstance().logEvent(AppContext.getContext(), event, values);
    }

    /** Hands extra data on to AppsFlyer, sent with its events. */
    public static void setAdditionalData(Map<String, String> data) {
        // The strings are copied into a new Map<String, Object> to match the SDK's parameter type,
        // so later changes to the caller's map are not passed on.
        AppsFlyerLib.getInstance().setAdditionalData(new HashMap<String, Object>(data));
    }

    /** The install referrer AppsFlyer reported, empty when it reported none. */
    public static String getInstallReferrer() {
        String referrer = AppsFlyerLib.getInstance().getInstallReferrer();
        // Null becomes the empty string so that callers need no null check.
        return referrer == null ? "" : referrer;
    }
}
