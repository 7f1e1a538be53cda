// Stand-in for the Google Mobile Ads class RewardedAd (not the real SDK).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad for the ad unit and reports it on the main thread (see AdLoadCallback.deliver). */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdLoadCallback.deliver(request, new RewardedAd(adUnitId), callback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the ad once and grants the reward to the listener (see FullScreenContentCallback.deliverShow). */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        boolean firstShow = !shown;
        shown = true;
        // The reward comes with an empty RewardItem as soon as the show runs, before dismissal;
        // Google Mobile Ads grants it only once the user earns it.
        Runnable reward = rewardListener == null ? null : new Runnable() {
            @Override
            public void run() {
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            }
        };
        FullScreenContentCallback.deliverShow(adUnitId, firstShow, fullScreenContentCallback, reward);
    }
}
