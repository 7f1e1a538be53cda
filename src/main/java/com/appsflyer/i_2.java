package com.appsflyer;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/**
 * The calls the app makes to the AppLovin SDK itself.
 */
public final class i_2 {

    private i_2() {
    }

    /** Starts the AppLovin SDK. */
    public static void h(Activity activity) {
        AppLovinSdk.initializeSdk(activity);
    }

    /** Shows AppLovin's mediation debugger. */
    public static void i(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }
}
