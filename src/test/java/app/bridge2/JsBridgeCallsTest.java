/*
 * Calls JsBridge's static methods the way the game's script does, against a GameServer and a
 * GameActivity started by Robolectric. Before each test the server starts and the activity must
 * open exactly one connection, so server.send and getReceived act on that session. Session
 * messages from the server set values in LifecycleDispatcher, which the bridge then reports.
 * Requests made through the bridge reach the server in call order as typed JSON envelopes. Answers
 * sent back arrive as scripts on Cocos2dxJavascriptJavaBridge or as ExportJavaFunction callbacks.
 */
package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.applovin.sdk.AppLovinSdk;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.GameActivity;
import app.config.LifecycleDispatcher;
import gameserver.GameServer;
import support.Await;

/** The bridge's calls as the game's script makes them, with the activity and the game server up. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeCallsTest {
    private GameServer server;
    private GameActivity activity;

    @Before
    public void start() throws Exception {
        server = new GameServer(8947); // the manifest's game.server setting
        // startAndWait returns once the server is up, so the connection the activity opens during
        // setup has something to reach.
        server.startAndWait();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Exactly one connection means the activity connected and nothing else did; later
        // server.send calls go to this session.
        Await.until("the session", () -> server.getConnections().size() == 1);
    }

    @After
    public void stop() throws Exception {
        // Stopping after every test frees the port for the next test's server on the same number.
        server.stop();
    }

    @Test
    public void deviceAndLocaleAnswersReachTheGame() {
        // The default locale is fixed first so countryCode and countryLanguageCode give US and en
        // on any machine.
        Locale.setDefault(Locale.US);
        // The payload is itself a JSON string inside the envelope, hence the double escaping.
        server.send("{\"type\":\"session\",\"payload\":\"{\\\"ipCountryCode\\\":\\\"DE\\\"}\"}");
        // a message without the country code leaves it as it was
        server.send("{\"type\":\"session\",\"payload\":\"{\\\"interstitialWeight\\\":50}\"}");
        // Only the later message is awaited; the DE country code read below relies on session
        // messages being handled in the order sent.
        Await.until("the server's switches", () -> LifecycleDispatcher.getInstance().getInterstitialWeight() == 50);

        // the connectivity service is asked for by a hidden (empty) name: no service, no network
        assertFalse(JsBridge.isNetworkAvailable());
        // the separator is hidden too: the code keeps the first two characters
        assertEquals("en", JsBridge.countryLanguageCode());
        assertEquals("US", JsBridge.countryCode());
        assertEquals("DE", JsBridge.ipCountryCode());
        long now = System.currentTimeMillis();
        // The bridge's server time must be within 2000 ms of the local clock.
        assertTrue(Math.abs(JsBridge.serverTimeMillisLong() - now) < 2000);
        // The double variant is compared with the long one within 100 ms, because the two calls
        // run at slightly different moments.
        assertEquals((double) JsBridge.serverTimeMillisLong(), JsBridge.serverTimeMillis(), 100);

        // Each callback variant hands its answer to ExportJavaFunction in parentheses, as the
        // expected list shows.
        JsBridge.isNetworkAvailableCallback("game");
        JsBridge.countryCodeCallback("game");
        JsBridge.ipCountryCodeCallback("game");
        List<String> callbacks = ExportJavaFunction.getCallbacks();
        // Only the last three entries are compared, since earlier calls in the run may have added
        // callbacks of their own.
        assertEquals(List.of("(false)", "(US)", "(DE)"), callbacks.subList(callbacks.size() - 3, callbacks.size()));

        JsBridge.showMediationDebugger();
        assertTrue(AppLovinSdk.getInstance(activity).isMediationDebuggerShown());
    }

    @Test
    public void pMaxRequestsGoToTheServerAndAnswersToTheGame() {
        // The list under the empty key is expected at the server as the ids of a requestByIds
        // message.
        JsBridge.pMaxGetConfig("{\"\":[3,4]}");
        JsBridge.pMaxCreate(2, "{\"sku\":\"gems\"}", "");
        JsBridge.stuffCreate(5, "{\"item\":7}");
        JsBridge.refreshPurchases();
        JsBridge.orderHistory("{\"orders\":[]}");
        JsBridge.updateOrderState("[{\"order\":\"o1\",\"state\":2}]");
        // Six calls give six messages, checked below in call order by their type.
        Await.until("six requests", () -> server.getReceived().size() == 6);
        List<String> got = server.getReceived();
        assertEquals("{\"type\":\"requestByIds\",\"payload\":\"{\\\"ids\\\":[3,4]}\"}", got.get(0));
        assertTrue(got.get(1).startsWith("{\"type\":\"trackEvent\""));
        assertTrue(got.get(2).startsWith("{\"type\":\"trackSimpleEvent\""));
        assertTrue(got.get(3).startsWith("{\"type\":\"requestRefresh\""));
        assertTrue(got.get(4).startsWith("{\"type\":\"sendParsedEvent\""));
        assertTrue(got.get(5).startsWith("{\"type\":\"parseAndSendList\""));

        // The server's answers are evaluated on the Cocos2d-x bridge as their payload text,
        // {"level":3} and ["gems"].
        server.send("{\"type\":\"requestByIds\",\"payload\":\"{\\\"level\\\":3}\"}");
        server.send("{\"type\":\"requestRefresh\",\"payload\":\"[\\\"gems\\\"]\"}");
        Await.until("the answers in the game", () -> Cocos2dxJavascriptJavaBridge.getEvaluated().contains("{\"level\":3}")
                && Cocos2dxJavascriptJavaBridge.getEvaluated().contains("[\"gems\"]"));
    }

    @Test
    public void pMaxRefusesBodiesWithoutWhatTheyNeed() {
        JsBridge.pMaxGetConfig("{\"ids\":[3,4]}"); // no list under the (hidden) key
        // An empty list is refused as well, so pMaxGetConfig needs a non-empty list under that
        // key.
        JsBridge.pMaxGetConfig("{\"\":[]}");
        // A body that is not JSON, and below one that is not a list, sends nothing either.
        JsBridge.orderHistory("not json");
        JsBridge.updateOrderState("{\"not\":\"a list\"}");
        JsBridge.refreshPurchases();
        // The refresh needs no body, so it is the single message the server can receive here.
        Await.until("the refresh", () -> server.getReceived().size() == 1);
        assertTrue(server.getReceived().get(0).startsWith("{\"type\":\"requestRefresh\""));
    }

    @Test
    public void openAppInPlayOpensTheStorePage() {
        // storeExtra from the session is appended to every store URL the bridge opens.
        server.send("{\"type\":\"session\",\"payload\":\"{\\\"storeExtra\\\":\\\"&hl=de\\\"}\"}");
        Await.until("the store extra", () -> LifecycleDispatcher.getInstance().getStoreExtra().equals("&hl=de"));
        JsBridge.openAppInPlay("com.other.game");
        // An empty package name falls back to the app's own package, com.android.game, as the
        // expected set shows.
        JsBridge.openAppInPlay("");
        // The activity starts are posted to the main looper, so it is run before the started
        // intents are read.
        ShadowLooper.idleMainLooper();
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        // Compared as a set, so both URLs are required but their order is not.
        assertEquals(Set.of("market://details?id=com.other.game&hl=de", "market://details?id=com.android.game&hl=de"),
                Set.of(first.getDataString(), second.getDataString()));
    }
}
