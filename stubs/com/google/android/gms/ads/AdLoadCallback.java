// Stand-in for the Google Mobile Ads class AdLoadCallback (not the real SDK).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.query.AdInfo;

public abstract class AdLoadCallback<T> {

    /**
     * The stand-in's load: reports the ad on the main thread when the request carries ad info with a query info and a
     * non-empty ad string, and no fill otherwise.
     */
    public static <T> void deliver(AdRequest request, final T ad, final AdLoadCallback<T> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        AdInfo adInfo = request.getAdInfo();
        // Fills only for a request that carries AdInfo; Google Mobile Ads also serves plain
        // requests from the network.
        if (adInfo != null && adInfo.getQueryInfo() != null
                && adInfo.getAdString() != null && !adInfo.getAdString().isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdLoaded(ad);
                }
            });
        } else {
            final LoadAdError error = new LoadAdError(LoadAdError.NO_FILL_CODE, LoadAdError.NO_FILL_MESSAGE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdFailedToLoad(error);
                }
            });
        }
    }

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
