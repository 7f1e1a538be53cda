// Stand-in for the AppLovin MAX SDK class MaxInterstitialAd (not the real SDK).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final FullscreenAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.ad = new FullscreenAd(adUnitId, activity, false);
    }

    public void setListener(MaxAdListener listener) {
        ad.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.setRevenueListener(listener);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void loadAd() {
        ad.loadAd();
    }

    public void showAd() {
        ad.showAd();
    }

    /**
     * The placement is ignored here; MAX attaches it to the shown ad.
     */
    public void showAd(String placement) {
        ad.showAd();
    }
}
