/*
 * Load outcomes arrive through onAdLoaded or onAdFailedToLoad, and show outcomes through the other
 * four calls.
 */
package common;

/**
 * Listener of a SCAR interstitial ad.
 */
public interface ScarInterstitialAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);

    void onAdFailedToShow(int code, String message);

    void onAdOpened();

    void onAdClosed();

    void onAdImpression();
}
