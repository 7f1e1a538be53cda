// Part of the stand-in for the AppLovin MAX SDK (not the real SDK): the load/show logic shared by
// MaxInterstitialAd and MaxRewardedAd.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Unlike the MAX SDK, nothing is fetched over the network: a load fills at once whenever
 * AppLovinSdk was initialized, and a show covers the activity with a plain dark view, then removes
 * it after PLAY_TIME_MS.
 */
class FullscreenAd {
    static final long PLAY_TIME_MS = 15_000L;

    private final String adUnitId;
    private final Activity activity;
    private final boolean rewarded;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private StandInAd readyAd;

    FullscreenAd(String adUnitId, Activity activity, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.rewarded = rewarded;
    }

    void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    boolean isReady() {
        return readyAd != null;
    }

    void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.getInstance(activity).isInitialized()) {
                    readyAd = new StandInAd(adUnitId);
                    if (listener != null) listener.onAdLoaded(readyAd);
                } else if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new StandInError(StandInError.SDK_NOT_INITIALIZED));
                }
            }
        });
    }

    void showAd() {
        final StandInAd ad = readyAd;
        readyAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    if (listener != null) listener.onAdDisplayFailed(null, new StandInError(StandInError.AD_NOT_READY));
                } else {
                    display(ad);
                }
            }
        });
    }

    private void display(final StandInAd ad) {
        final View view = new View(activity);
        view.setBackgroundColor(Color.rgb(16, 16, 16));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(ad);
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        if (rewarded && listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onRewardedVideoStarted(ad);
        }

        // The user cannot close the view early, and a rewarded ad always grants its reward once
        // this delay has run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewarded && listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
                    rewardedListener.onRewardedVideoCompleted(ad);
                    rewardedListener.onUserRewarded(ad, new MaxReward() { });
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (listener != null) listener.onAdHidden(ad);
            }
        }, PLAY_TIME_MS);
    }
}
