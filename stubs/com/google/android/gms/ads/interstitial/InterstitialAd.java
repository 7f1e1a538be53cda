// Stand-in for the Google Mobile Ads class InterstitialAd (not the real SDK).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad for the ad unit and reports it on the main thread (see AdLoadCallback.deliver). */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdLoadCallback.deliver(request, new InterstitialAd(adUnitId), callback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the ad once (see FullScreenContentCallback.deliverShow). */
    public void show(Activity activity) {
        // The activity is ignored here, so nothing is drawn on it, unlike Google Mobile Ads.
        boolean firstShow = !shown;
        shown = true;
        FullScreenContentCallback.deliverShow(adUnitId, firstShow, fullScreenContentCallback, null);
    }
}
