// Part of the stand-in for the AppLovin MAX SDK (not the real SDK): the MaxAd it hands out.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;

class StandInAd implements MaxAd {
    static final String NETWORK_NAME = "AppLovin";
    /**
     * Every ad reports this same revenue; MAX reports each impression's own revenue.
     */
    static final double REVENUE = 0.0015;

    private static int creativeCounter = 0;

    private final String adUnitId;
    private final String creativeId;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.creativeId = "stand-in-creative-" + nextCreativeNumber();
    }

    private static synchronized int nextCreativeNumber() {
        return ++creativeCounter;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    public double getRevenue() {
        return REVENUE;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }
}
