// Stand-in for the Google Mobile Ads class RewardedAd (not the real SDK).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final int ALREADY_SHOWN_CODE = 1;
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_TYPE = "reward";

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

    /**
     * Shows the ad once and grants the reward to the listener; a later call reports that
     * the ad was already shown.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        boolean firstShow = !shown;
        shown = true;
        FullScreenContentCallback callback = fullScreenContentCallback;
        Handler handler = new Handler(Looper.getMainLooper());
        if (!firstShow) {
            if (callback != null) {
                AdError error = new AdError(ALREADY_SHOWN_CODE,
                        "The ad for ad unit " + adUnitId + " was already shown");
                handler.post(() -> callback.onAdFailedToShowFullScreenContent(error));
            }
            return;
        }
        if (callback != null) {
            handler.post(callback::onAdShowedFullScreenContent);
            handler.post(callback::onAdImpression);
        }
        if (rewardListener != null) {
            RewardItem reward = new Reward(REWARD_AMOUNT, REWARD_TYPE);
            handler.post(() -> rewardListener.onUserEarnedReward(reward));
        }
        if (callback != null) {
            handler.post(callback::onAdDismissedFullScreenContent);
        }
    }

    private record Reward(int amount, String type) implements RewardItem {
        @Override
        public int getAmount() {
            return amount;
        }

        @Override
        public String getType() {
            return type;
        }
    }
}
