/*
 * Declares the callbacks an app implements to receive product, purchase, attribution, consent and
 * user-id data, along with ad show, click, close and reward events. A boolean method reports
 * whether the value was accepted, and AdEventRouter keeps most rejected values to replay them in
 * flushPending. Void methods give no such feedback.
 */
package app.bridge2;

import com.appsflyer.ConsumableItem;
import com.appsflyer.ProductItem;
import com.appsflyer.SubscriptionItem;

import java.util.List;

/**
 * Ad and app event callbacks
 * <p>
 * Implement this and pass it to ActivityTracker.init() to receive the events
 */
public interface AdEventListener {
    /**
     * Returning false makes AdEventRouter keep this list and offer it again on the next
     * flushPending call.
     */
    boolean sendSubscriptionProducts(List<ProductItem> products);

    boolean sendUnconsumedPurchases(List<ConsumableItem> purchases);

    boolean sendInAppProducts(List<ProductItem> products);

    boolean sendSubscriptionList(List<SubscriptionItem> subscriptions);

    void flushEvents();

    boolean setConsent(boolean consent);

    void sendStatus(String status);

    boolean setUserId(String userId);

    void onRewardedVideoAdShown(String adUnitId);

    void onRewardedVideoAdClicked(String adUnitId);

    void onRewardedVideoAdRewarded(String adUnitId);

    void onInterstitialAdShown(String adUnitId);

    void onInterstitialAdClosed(String adUnitId);

    void onBannerAdShown(String adUnitId);

    void onBannerAdClicked(String adUnitId);

    void onBannerAdClosed(String adUnitId);

    boolean sendAttribution(String attribution);

    boolean sendPurchase(String purchase);

    boolean sendCustom(String custom);

    boolean sendRawEvent(String event);

    void onInterstitialAdClicked(String adUnit);

    void onRewardedVideoAdClosed(String adUnit);
}
