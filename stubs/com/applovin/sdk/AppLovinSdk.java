// Stand-in for the AppLovin MAX SDK class AppLovinSdk (not the real SDK).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private volatile boolean initialized;
    private volatile boolean mediationDebuggerShown;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Starts the stand-in SDK; ads fill only after this has been called. */
    public static void initializeSdk(Context context) {
        // Takes effect at once, with no completion callback.
        getInstance(context).initialized = true;
    }

    public void showMediationDebugger() {
        // Only sets a flag; MAX opens its debugger screen.
        mediationDebuggerShown = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isMediationDebuggerShown() {
        return mediationDebuggerShown;
    }
}
