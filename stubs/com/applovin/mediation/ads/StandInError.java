// Part of the stand-in for the AppLovin MAX SDK (not the real SDK): the MaxError it reports.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;

/**
 * Carries only a message, with no MAX error code.
 */
class StandInError implements MaxError {
    static final String SDK_NOT_INITIALIZED = "AppLovin SDK is not initialized";
    static final String AD_NOT_READY = "Ad is not ready to be shown";

    private final String info;

    StandInError(String info) {
        this.info = info;
    }

    @Override
    public String getAdLoadFailureInfo() {
        return info;
    }
}
