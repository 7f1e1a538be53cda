// Stand-in for the Google Mobile Ads class FullScreenContentCallback (not the real SDK).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Has no onAdClicked, unlike Google Mobile Ads.
 */
public abstract class FullScreenContentCallback {
    private static final int ALREADY_SHOWN_CODE = 1;

    /**
     * The stand-in's show, on the main thread: the first show is shown, counts an impression, runs the reward (when
     * there is one) and is dismissed; a later show reports that the ad was already shown.
     */
    public static void deliverShow(final String adUnitId, final boolean firstShow,
            final FullScreenContentCallback callback, final Runnable reward) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!firstShow) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(ALREADY_SHOWN_CODE,
                                "The ad for ad unit " + adUnitId + " was already shown"));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (reward != null) {
                    reward.run();
                }
                // Dismisses right after the impression and reward, without waiting for the user as
                // Google Mobile Ads does.
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
