/*
 * Acts as a process-wide singleton between the rest of the program and the application's
 * AdEventListener. Every call is forwarded to the current delegate, which starts as a
 * LoggingTrackingListener until ActivityTracker.init installs the app's listener. When a boolean
 * send is rejected, the value is parked in PendingState, which has one slot per kind, so a later
 * rejection overwrites an earlier one. flushPending replays the parked values once ActivityTracker
 * reports it is initialized, and it clears each slot only after the delegate accepts the value.
 */
package app.bridge2;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.ConsumableItem;
import com.appsflyer.ProductItem;
import com.appsflyer.SubscriptionItem;

import java.util.List;

import app.config2.StatsConfig;
import app.config.LifecycleDispatcher;
import text.StringDecoder;

/**
 * Routes ad and app events back to the application
 * <p>
 * Singleton wrapper around a pluggable listener for ad and app events. Values the listener did not accept are kept
 * and sent again by flushPending().
 */


public class AdEventRouter implements AdEventListener {
    private static AdEventRouter instance = new AdEventRouter();
    final private String TAG = StringDecoder.decode(new byte[]{},"");
    /**
     * setDelegate replaces this outright. Values rejected by the earlier delegate stay in pending
     * until flushPending offers them to the new one.
     */
    private AdEventListener delegate;

    /**
     * Holds the latest rejected value of each kind, and a null list or string field means nothing
     * is waiting. consent and userId are recorded on every call, accepted or not, but flushPending
     * does not read them back: it takes consent from LifecycleDispatcher and the user id from
     * StatsConfig.
     */
    public static class PendingState {
        boolean consent;
        String userId;

        List<ProductItem> subscriptionProducts = null;
        List<ConsumableItem> unconsumedPurchases = null;
        List<ProductItem> inAppProducts = null;
        List<SubscriptionItem> subscriptionList = null;

        String attribution = null;
        String purchase = null;
        String custom = null;
    }
    final private PendingState pending = new PendingState();

    private AdEventRouter() {
        delegate = new LoggingTrackingListener();
    }

    public static AdEventRouter getInstance() {
        return instance;
    }

    public void setDelegate(AdEventListener adEventListener) {
        delegate = adEventListener;
    }

    @Override
    public void flushEvents() {
        delegate.flushEvents();
    }

    @Override
    public void sendStatus(String status) {
        delegate.sendStatus(status);
    }

    @Override
    public boolean setConsent(boolean consent) {
        // Stored before forwarding, so the last requested value is kept even when the delegate
        // returns false.
        pending.consent = consent;
        return delegate.setConsent(consent);
    }

    @Override
    public boolean setUserId(String userId) {
        pending.userId = userId;
        return delegate.setUserId(userId);
    }

    @Override
    public void onRewardedVideoAdShown(String adUnitId) {
        delegate.onRewardedVideoAdShown(adUnitId);
    }

    @Override
    public void onRewardedVideoAdClosed(String adUnitId) {
        delegate.onRewardedVideoAdClosed(adUnitId);
    }

    @Override
    public void onRewardedVideoAdClicked(String adUnitId) {
        delegate.onRewardedVideoAdClicked(adUnitId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String adUnitId) {
        delegate.onRewardedVideoAdRewarded(adUnitId);
    }

    @Override
    public void onInterstitialAdClicked(String adUnitId) {
        delegate.onInterstitialAdClicked(adUnitId);
    }

    @Override
    public void onInterstitialAdShown(String adUnitId) {
        delegate.onInterstitialAdShown(adUnitId);
    }

    @Override
    public void onInterstitialAdClosed(String adUnitId) {
        delegate.onInterstitialAdClosed(adUnitId);
    }

    @Override
    public void onBannerAdClicked(String adUnitId) { delegate.onBannerAdClicked(adUnitId); }

    @Override
    public void onBannerAdShown(String adUnitId) {
        delegate.onBannerAdShown(adUnitId);
    }

    @Override
    public void onBannerAdClosed(String adUnitId) {
        delegate.onBannerAdClosed(adUnitId);
    }

    @Override
    public boolean sendSubscriptionProducts(List<ProductItem> products) {
        // Only the rejected list is kept. If a second list is also rejected, it replaces the first
        // instead of being added to it.
        if (!delegate.sendSubscriptionProducts(products)) {
            pending.subscriptionProducts = products;
            return false;
        }
        return true;
    }
    @Override
    public boolean sendUnconsumedPurchases(List<ConsumableItem> purchases) {
        if (!delegate.sendUnconsumedPurchases(purchases)) {
            pending.unconsumedPurchases = purchases;
            return false;
        }
        return true;
    }
    @Override
    public boolean sendInAppProducts(List<ProductItem> products) {
        if (!delegate.sendInAppProducts(products)) {
            pending.inAppProducts = products;
            return false;
        }
        return true;
    }
    @Override
    public boolean sendSubscriptionList(List<SubscriptionItem> subscriptions) {
        if (!delegate.sendSubscriptionList(subscriptions)) {
            pending.subscriptionList = subscriptions;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendAttribution(String json) {
        if (!delegate.sendAttribution(json)) {
            pending.attribution = json;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendRawEvent(String json) {
        // Unlike the other send methods, this one does not park a rejected raw event, so the event
        // is gone unless the caller retries.
        if (!delegate.sendRawEvent(json)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean sendPurchase(String json) {
        if (!delegate.sendPurchase(json)) {
            pending.purchase = json;
            return false;
        }
        return true;
    }
    @Override
    public boolean sendCustom(String json) {
        if (!delegate.sendCustom(json)) {
            pending.custom = json;
            return false;
        }
        return true;
    }

    /**
     * Order matters here: the delegate is told to flush first, then consent and user id are set,
     * then each parked value is resent. Each resend goes through the public send method, so a
     * second rejection writes the same reference back into its slot and only an accepted value is
     * cleared. For example, if inAppProducts is waiting and the delegate now returns true, the
     * slot becomes null; if it returns false again, the value stays for the next flush.
     */
    public void flushPending() {
        if (ActivityTracker.getInstance().initialized) {
            Log.v(TAG, StringDecoder.decode(new byte[]{},""));
            AdEventRouter.getInstance().flushEvents();
            setConsent(LifecycleDispatcher.getInstance().hasConsent());

            String token = StatsConfig.getInstance().token;
            // A null or empty token is skipped, so the delegate keeps whatever user id it already
            // had.
            if (!TextUtils.isEmpty(token)) {
                setUserId(token);
            }

            if (pending.subscriptionProducts != null && sendSubscriptionProducts(pending.subscriptionProducts)) {
                pending.subscriptionProducts = null;
            }
            if (pending.unconsumedPurchases != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{},""));

                if (sendUnconsumedPurchases(pending.unconsumedPurchases)) {
                    pending.unconsumedPurchases = null;
                }
            }
            if (pending.inAppProducts != null && sendInAppProducts(pending.inAppProducts)) {
                pending.inAppProducts = null;
            }
            if (pending.subscriptionList != null && sendSubscriptionList(pending.subscriptionList)) {
                pending.subscriptionList = null;
            }

            if (pending.attribution != null && sendAttribution(pending.attribution)) {
                pending.attribution = null;
            }
            if (pending.purchase != null && sendPurchase(pending.purchase)) {
                pending.purchase = null;
            }
            if (pending.custom != null && sendCustom(pending.custom)) {
                pending.custom = null;
            }
        }
        else {
            // Before ActivityTracker.init has run, nothing is replayed and only a status string
            // goes to the current delegate. That delegate is the default listener unless
            // setDelegate was called directly.
            AdEventRouter.getInstance().sendStatus(StringDecoder.decode(new byte[]{},""));
        }
    }
}
