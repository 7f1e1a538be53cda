// Stand-in for the Google Mobile Ads class InterstitialAd (not the real SDK).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static final int ALREADY_SHOWN_CODE = 1;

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

    /** Shows the ad once; a later call reports that the ad was already shown. */
    public void show(Activity activity) {
        boolean firstShow = !shown;
        shown = true;
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (!firstShow) {
            AdError error = new AdError(ALREADY_SHOWN_CODE,
                    "The ad for ad unit " + adUnitId + " was already shown");
            handler.post(() -> callback.onAdFailedToShowFullScreenContent(error));
            return;
        }
        handler.post(callback::onAdShowedFullScreenContent);
        handler.post(callback::onAdImpression);
        handler.post(callback::onAdDismissedFullScreenContent);
    }
}
