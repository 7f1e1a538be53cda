/*
 * Turns Google Mobile Ads rewarded-ad load, reward and full-screen events into calls on a
 * ScarRewardedAdListener. A successful load attaches the full-screen callback to the ad, stores
 * the ad in its RewardedAdapter and then notifies the publisher load listener from
 * AdListenerHolder. The reward listener is not attached at load time; RewardedAdapter.show passes
 * it to the ad when showing.
 */
package talnenor;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import common.ScarRewardedAdListener;

/**
 * Callback listener for rewarded video ads.
 */
public class RewardedCallbacks extends AdListenerHolder {
  /**
   * These anonymous callbacks read listener, adapter and fullScreenCallback only when the SDK
   * invokes them. That is why it does not matter that those fields are initialised later.
   */
  private final RewardedAdLoadCallback loadCallback =
      new RewardedAdLoadCallback(){
        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
          super.onAdLoaded(rewardedAd);
          listener.onRewardedAdLoaded();
          // This is attached before setAd so the ad already routes show events to the listener by
          // the time show can reach it.
          rewardedAd.setFullScreenContentCallback(fullScreenCallback);
          adapter.setAd(rewardedAd);
          if (adListener != null) {
            adListener.onAdLoaded();
          }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
          // A failed load reaches only the listener. The publisher load listener is not called,
          // and the adapter's stored ad is left unchanged.
          super.onAdFailedToLoad(loadAdError);
          listener.onRewardedAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
        }
      };

  private final OnUserEarnedRewardListener rewardListener =
      new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
          // Forwards the reward event without the RewardItem's type or amount.
          listener.onUserEarnedReward();
        }
      };

  private final FullScreenContentCallback fullScreenCallback =
      new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
          super.onAdFailedToShowFullScreenContent(adError);
          listener.onRewardedAdFailedToShow(adError.getCode(), adError.toString());
        }

        @Override
        public void onAdShowedFullScreenContent() {
          super.onAdShowedFullScreenContent();
          listener.onRewardedAdOpened();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
          super.onAdDismissedFullScreenContent();
          listener.onRewardedAdClosed();
        }

        @Override
        public void onAdImpression() {
          super.onAdImpression();
          listener.onAdImpression();
        }
      };

  private final ScarRewardedAdListener listener;
  private final RewardedAdapter adapter;

  public RewardedCallbacks(ScarRewardedAdListener listener, RewardedAdapter adapter) {
    this.listener = listener;
    this.adapter = adapter;
  }

  public OnUserEarnedRewardListener getRewardListener() {
    return rewardListener;
  }

  public RewardedAdLoadCallback getLoadCallback() {
    return loadCallback;
  }
}
