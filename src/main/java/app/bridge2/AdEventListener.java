package app.bridge2;

import com.appsflyer.j_2;
import com.appsflyer.n_2;
import com.appsflyer.o_2;

import java.util.List;

/**
 * Ad and app event callbacks
 * <p>
 * Implement this and pass it to ActivityTracker.init() to receive the events
 */
public interface AdEventListener {
    boolean sendAppList(List<n_2> apps);

    boolean sendEventList(List<j_2> events);

    boolean sendInstallList(List<n_2> installs);

    boolean sendSubscriptionList(List<o_2> subscriptions);

    void flushEvents();

    boolean setConsent(boolean consent);

    void sendStatus(String status);

    boolean setUserId(String userId);

    void sendInstallReferrer(String referrer);

    void sendAppOpen(String name);

    void sendDeepLink(String status);

    void sendAdLoaded(String adUnitId);

    void sendAdShown(String adUnit);

    void sendAdFailed(String adUnitId);

    void sendAdRevenue(String name);

    void sendAdRequest(String adUnit);

    boolean sendAttribution(String attribution);

    boolean sendPurchase(String purchase);

    boolean sendCustom(String custom);

    boolean sendRawEvent(String event);

    void onInterstitialAdClicked(String adUnit);

    void onRewardedVideoAdClosed(String adUnit);
}
