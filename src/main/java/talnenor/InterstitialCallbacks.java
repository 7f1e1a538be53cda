/*
 * Turns Google Mobile Ads interstitial load and full-screen events into calls on a
 * ScarInterstitialAdListener. On a successful load, the load callback attaches the full-screen
 * callback to the ad and hands the ad to its InterstitialAdapter. It then notifies the publisher
 * load listener kept in AdListenerHolder.
 */
package talnenor;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import common.ScarInterstitialAdListener;

/**
 * Callback listener for intersitial ads.
 */
public class InterstitialCallbacks extends AdListenerHolder {
  /**
   * The anonymous callbacks read listener, adapter and fullScreenCallback only when the SDK
   * invokes them. That is why it does not matter that those fields are initialised after this one.
   */
  private final InterstitialAdLoadCallback loadCallback =
      new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
          super.onAdLoaded(interstitialAd);
          listener.onAdLoaded();
          // The full-screen callback is attached before the ad reaches the adapter. So the ad
          // already routes open, close, impression and show-failure events to the listener by the
          // time show can use it.
          interstitialAd.setFullScreenContentCallback(fullScreenCallback);
          adapter.setAd(interstitialAd);
          if (adListener != null) {
            adListener.onAdLoaded();
          }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
          // Only the listener hears about a failed load. The publisher load listener is not
          // called, and the adapter keeps whatever ad it held.
          super.onAdFailedToLoad(loadAdError);
          listener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
        }
      };

  private final FullScreenContentCallback fullScreenCallback =
      new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
          super.onAdFailedToShowFullScreenContent(adError);
          listener.onAdFailedToShow(adError.getCode(), adError.toString());
        }

        @Override
        public void onAdShowedFullScreenContent() {
          super.onAdShowedFullScreenContent();
          listener.onAdOpened();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
          super.onAdDismissedFullScreenContent();
          listener.onAdClosed();
        }

        @Override
        public void onAdImpression() {
          super.onAdImpression();
          listener.onAdImpression();
        }
      };

  private final ScarInterstitialAdListener listener;
  private final InterstitialAdapter adapter;

  public InterstitialCallbacks(ScarInterstitialAdListener listener, InterstitialAdapter adapter) {
    this.listener = listener;
    this.adapter = adapter;
  }

  public InterstitialAdLoadCallback getLoadCallback() {
    return loadCallback;
  }
}
