// Stand-in for the AppLovin MAX SDK interface MaxAdRevenueListener (not the real SDK).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
