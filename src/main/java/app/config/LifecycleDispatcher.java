package app.config;

import android.app.Activity;
import android.os.Bundle;

import app.billing.BillingSdk;
import app.session.BillingManager;
import app.session2.TrackingState;

/**
 * Takes the activity lifecycle from the ActivityTracker and hands it on to billing, and holds the switches the
 * ads and the bridge read. Weight, interval, IP country code and store extra have no source in the app: they are
 * plain fields with defaults, which whoever knows better may set.
 */
public class LifecycleDispatcher {
    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    /** Chance (percent) that an interstitial asked for is shown. */
    public double interstitialWeight = 100;
    /** Least time (seconds) between two interstitials. */
    public float interstitialInterval = 30;
    /** Country code of the player's IP address, empty while unknown. */
    public String ipCountryCode = "";
    /** Added to the store link that openAppInPlay opens. */
    public String storeExtra = "";

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    private LifecycleDispatcher() {
    }

    public double getInterstitialWeight() {
        return interstitialWeight;
    }

    public float getInterstitialInterval() {
        return interstitialInterval;
    }

    public String getIpCountryCode() {
        return ipCountryCode;
    }

    public String getStoreExtra() {
        return storeExtra;
    }

    /** The data switch the game is told about. */
    public boolean hasConsent() {
        return TrackingState.getInstance().isEnabled();
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BillingManager.getInstance().attach(activity);
    }

    public void onActivityResumed(Activity activity) {
        BillingSdk.onResume(activity);
        BillingManager.getInstance().onResume(activity);
    }

    public void onActivityPaused(Activity activity) {
        BillingManager.getInstance().onPause(activity);
    }

    /** BillingSdk.onPause ends the store connection, and nothing opens it again: so it is handed on at the end. */
    public void onActivityDestroyed(Activity activity) {
        BillingSdk.onPause(activity);
    }
}
