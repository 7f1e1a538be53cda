/*
 * Exercises signal collection and the interstitial and rewarded adapters under Robolectric.
 * SignalProvider fills a SignalStore and reports to a listener, and the stored signals then feed
 * each adapter, which is loaded and shown. Every listener is a proxy from record() that appends
 * its calls to one shared events list, so each test pins the exact order of callbacks and clears
 * the list between phases. The adapters' error handler fills a separate errors list, and Await
 * idles the main looper until background work has reported.
 */
package talnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.signal.SignalProvider;
import ads.signal.SignalStore;
import common.ScarInterstitialAdListener;
import common.ScarRewardedAdListener;
import common.ScarAdapterError;
import scar.AdMetadata;
import source.SignalListener;
import support.Await;

/** SCAR signals, and interstitial and rewarded ads loaded and shown through the GMA stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScarAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every proxy from record() and by the load callbacks, so one list shows the
     * interleaving of listener calls and load completions.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Filled through errors::add, the error handler given to each adapter; it is never cleared, so
     * indexes follow call order across a whole test.
     */
    private final List<ScarAdapterError> errors = new ArrayList<>();

    @Test
    public void signalsLoadAndShowInterstitialAndRewarded() throws Exception {
        SignalStore store = new SignalStore();
        new SignalProvider(store).collectSignals(context, new String[]{"int"}, new String[]{"rew"}, signalListener());
        Await.until("the signals", () -> !events.isEmpty());
        // The first event is "onSignalsCollected " plus its first argument, so cutting that prefix
        // leaves the JSON text keyed by placement id; remove(0) also leaves the list empty for the
        // ad phase.
        JSONObject signals = new JSONObject(events.remove(0).substring("onSignalsCollected ".length()));
        assertNotNull(store.getSignal("int").getQueryString());
        assertEquals(store.getSignal("int").getQueryString(), signals.getString("int"));
        assertEquals(store.getSignal("rew").getQueryString(), signals.getString("rew"));

        // get() without create() hands back an activity whose lifecycle never ran; the test only
        // needs an instance to pass to show().
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        InterstitialAdapter interstitial = new InterstitialAdapter(context, store.getSignal("int"),
                new AdMetadata("int", "bid"), errors::add, record(ScarInterstitialAdListener.class));
        // The Runnable is the load callback; the expected list places its "loaded" marker right
        // after the listener's onAdLoaded.
        interstitial.load(() -> events.add("loaded"));
        Await.until("the interstitial", () -> events.contains("loaded"));
        interstitial.show(activity);
        // A second show of the same ad is expected to end in onAdFailedToShow with 1 as its first
        // argument, which makes the sixth event.
        interstitial.show(activity);
        // Waiting for the full count of six rather than one name keeps a late callback from being
        // missed before the list is compared.
        Await.until("the interstitial shown", () -> events.size() == 6);
        assertEquals(Arrays.asList("onAdLoaded", "loaded", "onAdOpened", "onAdImpression", "onAdClosed",
                "onAdFailedToShow 1"), events);
        events.clear();

        RewardedAdapter rewarded = new RewardedAdapter(context, store.getSignal("rew"),
                new AdMetadata("rew", "bid"), errors::add, record(ScarRewardedAdListener.class));
        rewarded.load(() -> events.add("loaded"));
        Await.until("the rewarded ad", () -> events.contains("loaded"));
        rewarded.show(activity);
        // One show of the rewarded ad also yields six events, with onUserEarnedReward before
        // onRewardedAdClosed.
        Await.until("the rewarded ad shown", () -> events.size() == 6);
        assertEquals(Arrays.asList("onRewardedAdLoaded", "loaded", "onRewardedAdOpened", "onAdImpression",
                "onUserEarnedReward", "onRewardedAdClosed"), events);
        // Neither adapter reported to the error handler on this path, the double show included.
        assertEquals(0, errors.size());
    }

    @Test
    public void withoutNetworkTheSignalsHoldNoQueryAndNoAdLoads() {
        // A null active network in Robolectric's ConnectivityManager shadow makes the device look
        // offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SignalStore store = new SignalStore();
        new SignalProvider(store).collectSignals(context, new String[]{"int"}, new String[0], signalListener());
        Await.until("the signals", () -> !events.isEmpty());
        // Only the failure callback arrives, with its message; the store still keeps an entry for
        // "int" holding that same error.
        assertEquals(Arrays.asList("onSignalsCollectionFailed Network is unavailable"), events);
        assertEquals("Network is unavailable", store.getSignal("int").getError());
        events.clear();

        // The adapter gets the failed signal, and its load is expected to report
        // onRewardedAdFailedToLoad with code 3 through the listener while the load callback never
        // adds "loaded".
        RewardedAdapter rewarded = new RewardedAdapter(context, store.getSignal("int"),
                new AdMetadata("int", "bid"), errors::add, record(ScarRewardedAdListener.class));
        rewarded.load(() -> events.add("loaded"));
        Await.until("the load", () -> !events.isEmpty());
        assertEquals(Arrays.asList("onRewardedAdFailedToLoad 3"), events);
    }

    @Test
    public void noQueryInfoOrNoLoadedAdGoesToTheErrorHandler() {
        // No Await follows, so a null signal must reach the error handler as MISSING_QUERY_INFO
        // during load itself.
        new InterstitialAdapter(context, null, new AdMetadata("int", "bid"), errors::add, record(ScarInterstitialAdListener.class))
                .load(() -> events.add("loaded"));
        // Showing a rewarded adapter that was never loaded is expected to give AD_NOT_LOADED at
        // once.
        new RewardedAdapter(context, null, new AdMetadata("rew", "bid"), errors::add, record(ScarRewardedAdListener.class))
                .show(Robolectric.buildActivity(Activity.class).get());
        new SignalProvider(new SignalStore()).collectSignals(context, new String[0], new String[0], signalListener());

        // Index 0 comes from the interstitial load and index 1 from the rewarded show, in call
        // order.
        assertEquals(ScarAdapterError.MISSING_QUERY_INFO, errors.get(0).code);
        assertEquals(ScarAdapterError.AD_NOT_LOADED, errors.get(1).code);
        assertEquals(2, errors.size());
        // no placement: an empty answer at once
        assertEquals(Arrays.asList("onSignalsCollected "), events);
    }

    private SignalListener signalListener() {
        return record(SignalListener.class);
    }

    /** A listener that writes each call as its name and first argument. */
    private <T> T record(Class<T> type) {
        // Every call on the proxy, whatever the method, runs this handler; returning null suits
        // void listener methods, but a method returning a primitive would throw
        // NullPointerException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is kept, so onAdFailedToShow(1, ...) records as
            // "onAdFailedToShow 1"; a call without arguments gets null args and records just its
            // name.
            events.add(args == null ? method.getName() : method.getName() + " " + args[0]);
            return null;
        }));
    }
}
