/*
 * Implements AdEventListener by writing every callback to the error log under one tag and doing
 * nothing else. Every boolean method returns true without checking its input, so callers see
 * success even though no event is delivered anywhere. The consent, user-id, rewarded-video and
 * interstitial callbacks append their argument to the message. The banner, list, attribution, JSON
 * and custom-event callbacks log only a fixed message and drop their argument.
 */
package app.bridge2;

import android.util.Log;

import com.appsflyer.ConsumableItem;
import com.appsflyer.ProductItem;
import com.appsflyer.SubscriptionItem;

import java.util.List;

import text.StringDecoder;

public class LoggingTrackingListener implements AdEventListener {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * No events are queued here, so this only writes a log line.
     */
    @Override public void flushEvents() { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    @Override public void sendStatus(String status) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    /**
     * Concatenating the boolean appends the text true or false after the message.
     */
    @Override public boolean setConsent(boolean isConsent) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + isConsent); return true; }
    @Override public boolean setUserId(String clientIdArg) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + clientIdArg); return true; }
    @Override public void onRewardedVideoAdShown(String adUnitId) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId); }
    @Override public void onRewardedVideoAdClosed(String placement) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + placement); }
    @Override public void onRewardedVideoAdClicked(String adUnitId) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId); }
    @Override public void onRewardedVideoAdRewarded(String adUnitId) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId); }
    @Override public void onInterstitialAdClicked(String placement) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + placement); }

    @Override public void onInterstitialAdShown(String adUnitId) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId); }
    @Override public void onInterstitialAdClosed(String adUnitId) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId); }
    @Override public void onBannerAdClicked(String adUnitId) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    @Override public void onBannerAdShown(String adUnitId) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    @Override public void onBannerAdClosed(String adUnitId) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    /**
     * The list is never read, so a null, empty or full list all give the same result, true.
     */
    @Override public boolean sendSubscriptionProducts(List<ProductItem> list) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendUnconsumedPurchases(List<ConsumableItem> list) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendInAppProducts(List<ProductItem> list) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendSubscriptionList(List<SubscriptionItem> list) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendAttribution(String attribution) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendRawEvent(String json) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendPurchase(String json) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendCustom(String eventName) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
}
