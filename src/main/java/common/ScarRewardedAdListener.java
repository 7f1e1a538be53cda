/*
 * Like the interstitial listener, but onUserEarnedReward reports the reward separately from the
 * open, impression and close calls.
 */
package common;

/**
 * Listener of a SCAR rewarded ad.
 */
public interface ScarRewardedAdListener {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(int code, String message);

    void onUserEarnedReward();

    void onRewardedAdFailedToShow(int code, String message);

    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onAdImpression();
}
