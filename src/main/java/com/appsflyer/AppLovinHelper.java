/*
 * Thin static wrappers: initialization uses the SDK's static call, and the debugger uses the SDK
 * instance for the activity.
 */
package com.appsflyer;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/**
 * The calls the app makes to the AppLovin SDK itself.
 */
public final class AppLovinHelper {

    private AppLovinHelper() {
    }

    /** Starts the AppLovin SDK. */
    public static void initializeSdk(Activity activity) {
        AppLovinSdk.initializeSdk(activity);
    }

    /** Shows AppLovin's mediation debugger. */
    public static void showMediationDebugger(Activity activity) {
        // Goes through getInstance for the activity, unlike initializeSdk, which is a static call.
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }
}
