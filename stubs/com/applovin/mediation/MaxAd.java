// Stand-in for the AppLovin MAX SDK interface MaxAd (not the real SDK).
package com.applovin.mediation;

/**
 * Declares fewer getters than the MAX MaxAd, which also has getFormat and others.
 */
public interface MaxAd {
    String getNetworkName();

    double getRevenue();

    String getAdUnitId();

    String getCreativeId();
}
