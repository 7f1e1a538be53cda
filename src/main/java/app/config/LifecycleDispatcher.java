/*
 * A singleton that applies switch messages from the game server to four public fields and forwards
 * activity lifecycle calls to the billing classes. onEvent copies only the switches present in a
 * message, so a message carrying one switch leaves the other three as they were. The lifecycle
 * methods attach BillingManager on create, resume BillingSdk and then BillingManager, pause
 * BillingManager, and release BillingSdk on destroy.
 */
package app.config;

import android.app.Activity;
import android.os.Bundle;

import app.billing.BillingSdk;
import app.eventbus.EventListener;
import app.eventbus.EventType;
import app.session.BillingManager;
import app.session2.TrackingState;
import message.Message;

/**
 * Takes the activity lifecycle from the ActivityTracker and hands it on to billing, and holds the switches the
 * ads and the bridge read: weight, interval, IP country code and store extra, as the game server sends them in a
 * message of this shape. Each keeps its default until a message holds it.
 */
public class LifecycleDispatcher implements EventListener {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    /** Chance (percent) that an interstitial asked for is shown. */
    public double interstitialWeight = 100;
    /** Least time (seconds) between two interstitials. */
    public float interstitialInterval = 30;
    /** Country code of the player's IP address, empty while unknown. */
    public String ipCountryCode = "";
    /** Added to the store link that openAppInPlay opens. */
    public String storeExtra = "";

    /** The switches a server message holds; those it leaves out are null. */
    private static class Switches {
        /**
         * Boxed so that a switch left out stays null and is told apart from a real zero.
         */
        Double interstitialWeight;
        Float interstitialInterval;
        String ipCountryCode;
        String storeExtra;
    }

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

    @Override
    public void onEvent(EventType type, Object payload) {
        // The payload is cast to Message without a check, so this listener must only receive
        // events whose payload is a Message; a null result leaves every switch unchanged.
        Switches update = ((Message) payload).payloadAs(Switches.class);
        if (update == null) {
            return;
        }
        // For example, an update holding only interstitialWeight 50 sets the weight to 50 and
        // keeps the interval at 30, and the country code and store extra as they were.
        if (update.interstitialWeight != null) {
            interstitialWeight = update.interstitialWeight;
        }
        if (update.interstitialInterval != null) {
            interstitialInterval = update.interstitialInterval;
        }
        if (update.ipCountryCode != null) {
            ipCountryCode = update.ipCountryCode;
        }
        if (update.storeExtra != null) {
            storeExtra = update.storeExtra;
        }
    }

    /** The data switch the game is told about. */
    public boolean hasConsent() {
        return TrackingState.getInstance().isEnabled();
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // BillingManager gets the activity on every create, so a recreated activity replaces the
        // one it held before.
        BillingManager.getInstance().attach(activity);
    }

    public void onActivityResumed(Activity activity) {
        BillingSdk.onResume(activity);
        BillingManager.getInstance().onResume(activity);
    }

    public void onActivityPaused(Activity activity) {
        BillingManager.getInstance().onPause(activity);
    }

    /** BillingSdk.release ends the store connection, and nothing opens it again: so it is handed on at the end. */
    public void onActivityDestroyed(Activity activity) {
        BillingSdk.release(activity);
    }
}
