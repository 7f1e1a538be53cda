/*
 * Implements every AdEventListener callback as a single sendEvent(event, payload) call, so a
 * subclass only has to deliver a name and a string. Lists are turned into JSON by JsonMapper,
 * booleans and statuses are concatenated onto an empty string, and string arguments pass through
 * unchanged. The boolean methods return sendEvent's result directly, so the subclass decides
 * whether AdEventRouter keeps a value for retry.
 */
package app.bridge2;

import com.appsflyer.ConsumableItem;
import com.appsflyer.JsonMapper;
import com.appsflyer.ProductItem;
import com.appsflyer.SubscriptionItem;

import java.util.List;

import text.StringDecoder;

/**
 * Passes each listener callback on to sendEvent under its own event name
 */

public abstract class BaseAdListener implements AdEventListener {

    @Override
    public void flushEvents() {
        sendEvent(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""));
    }

    @Override
    public void sendStatus(String status) {
        // Concatenating with an empty string turns a null status into the text "null" instead of
        // passing null on.
        sendEvent(StringDecoder.decode(new byte[]{},""), "" + status);
    }

    @Override
    public boolean setConsent(boolean consent) {
        // Produces the text "true" or "false".
        return sendEvent(StringDecoder.decode(new byte[]{},""), "" + consent);
    }

    @Override
    public boolean setUserId(String userId) {
        // Unlike sendStatus, userId is passed as it is, so a null reaches sendEvent as null.
        return sendEvent(StringDecoder.decode(new byte[]{},""), userId);
    }

    @Override
    public void onRewardedVideoAdShown(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), adUnitId);
    }

    @Override
    public void onRewardedVideoAdClicked(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), adUnitId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), adUnitId);
    }

    @Override
    public void onRewardedVideoAdClosed(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), adUnitId);
    }

    @Override
    public void onInterstitialAdShown(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), adUnitId);
    }

    @Override
    public void onInterstitialAdClicked(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), adUnitId);
    }

    @Override
    public void onInterstitialAdClosed(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), adUnitId);
    }

    @Override
    public void onBannerAdShown(String adUnitId) {
        // The banner callbacks ignore adUnitId and send an empty payload, so the receiver cannot
        // tell which banner unit fired.
        sendEvent(StringDecoder.decode(new byte[]{},""), "");
    }

    @Override
    public void onBannerAdClicked(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), "");
    }

    @Override
    public void onBannerAdClosed(String adUnitId) {
        sendEvent(StringDecoder.decode(new byte[]{},""), "");
    }

    @Override
    public boolean sendSubscriptionProducts(List<ProductItem> products) {
        // JsonMapper turns the list into a JSON string before sending, and what a null list
        // becomes depends on JsonMapper.
        return sendEvent(StringDecoder.decode(new byte[]{},""), JsonMapper.getInstance().toJson(products));
    }
    @Override
    public boolean sendUnconsumedPurchases(List<ConsumableItem> purchases) {
        return sendEvent(StringDecoder.decode(new byte[]{},""), JsonMapper.getInstance().toJson(purchases));
    }
    @Override
    public boolean sendInAppProducts(List<ProductItem> products) {
        return sendEvent(StringDecoder.decode(new byte[]{},""), JsonMapper.getInstance().toJson(products));
    }
    @Override
    public boolean sendSubscriptionList(List<SubscriptionItem> subscriptions) {
        return sendEvent(StringDecoder.decode(new byte[]{},""), JsonMapper.getInstance().toJson(subscriptions));
    }

    @Override
    public boolean sendAttribution(String json) {
        return sendEvent(StringDecoder.decode(new byte[]{},""), json);
    }
    @Override
    public boolean sendPurchase(String json) {
        return sendEvent(StringDecoder.decode(new byte[]{},""), json);
    }
    @Override
    public boolean sendCustom(String json) {
        return sendEvent(StringDecoder.decode(new byte[]{},""), json);
    }
    @Override
    public boolean sendRawEvent(String json) {
        return sendEvent(StringDecoder.decode(new byte[]{},""), json);
    }

    /**
     * Implementations deliver the named event with its string payload. Returning false marks it as
     * undelivered, which makes AdEventRouter park any value that supports retry.
     */
    protected abstract boolean sendEvent(String event, String payload);
}
