/*
 * Keeps one wrapper per ad unit id around the SDK's MaxRewardedAd, stored in a static map so that
 * repeated getInstance calls share the same ad and listeners. The constructor installs SDK
 * listeners that forward every rewarded callback to the caller's listener when one is set.
 * Display, click and paid revenue are also reported through AdEventReporter.trackAdRevenue. The
 * listener fields are read when each callback fires, so they may be replaced at any time. Load,
 * readiness and show calls pass straight to the SDK ad.
 */
package ads.max.bridge;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import text.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdWrapper {
    /**
     * Keyed by ad unit id and never cleared in this class, so each wrapper, with the activity it
     * was built with, stays reachable for the rest of the process.
     */
    private static final Map<String, RewardedAdWrapper> instances = new HashMap<>();
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * The activity is used only the first time an ad unit id is seen; later calls return the
     * cached wrapper and ignore the activity argument.
     */
    public static RewardedAdWrapper getInstance(String adUnitId, Activity activity) {
        RewardedAdWrapper instance = instances.get(adUnitId);
        if (instance != null) {
            return instance;
        } else {
            RewardedAdWrapper newInstance = new RewardedAdWrapper(adUnitId, activity);
            instances.put(adUnitId, newInstance);
            return newInstance;
        }
    }

    private RewardedAdWrapper(String adUnitId, Activity activity) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        // Only display and click also report an event; the start, completion, reward, load, hide
        // and failure callbacks are forwarded only.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (adListener != null) adListener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (adListener != null) adListener.onRewardedVideoCompleted(ad);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (adListener != null) adListener.onUserRewarded(ad, reward);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) adListener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) adListener.onAdLoadFailed(adUnitId, error);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) adListener.onAdDisplayed(ad);
                // Reporting follows the caller's listener, so an exception thrown there skips the
                // report for this display.
                AdEventReporter.trackAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        ad
                );
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) adListener.onAdHidden(ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) adListener.onAdClicked(ad);
                AdEventReporter.trackAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        ad
                );
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adListener != null) adListener.onAdDisplayFailed(ad, error);
            }
        });
        // Paid revenue is reported whether or not a revenue listener is set.
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdEventReporter.trackAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        ad
                );
            }
        });
    }

    /**
     * Because getInstance returns the same object for each ad unit id, replacing the listener
     * changes it for every caller holding this instance.
     */
    public void setListener(MaxRewardedAdListener listener) {
        this.adListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    public void showAd(String adUnitId) {
        rewardedAd.showAd(adUnitId);
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }
}
