/*
 * Receives ad lifecycle events, each tagged with an ad unit id, from the banner, interstitial and
 * rewarded managers.
 */
package ads;

/**
 * 广告回调函数
 */
public interface AdCallback {
    void onAdLoadFailed(String adUnitId);
    void onAdDisplayed(String adUnitId);
    void onAdHidden(String adUnitId);
    void onAdClicked(String adUnitId);
    void onAdLoaded(String adUnitId);
    void onAdRewarded(String adUnitId);
}
