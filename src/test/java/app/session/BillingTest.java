/*
 * Runs billing end to end: PlayStoreStandIn acts as the store, GameServer as the backend, and a
 * GameActivity joins them through BillingSdk and JsBridge. Each test resets the store and starts a
 * server. startWithProducts registers products, has the server greet the new session with a
 * product config, then waits until the SDK knows the last product's price. Results are read from
 * the Cocos2d-x bridge's scripts, ExportJavaFunction callbacks, AppsFlyer's logged events and the
 * server's received messages. Tests run in name order because readiness cannot be undone within
 * the JVM.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;
import com.appsflyer.AppsFlyerLib;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.GameActivity;
import app.billing.BillingSdk;
import app.bridge2.JsBridge;
import gameserver.GameServer;
import support.Await;

/**
 * Billing through the bridge, the Play store stand-in and the game server. Billing's readiness flags live in
 * a singleton for the whole JVM and stick once subscriptions were asked for: the test of readiness runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BillingTest {
    /**
     * Escaped twice so they can sit inside the escaped payload of the config envelope; BOTH adds
     * vip under secondaryItems.
     */
    private static final String CONSUMABLES = "{\\\"primaryItems\\\":[{\\\"code\\\":\\\"gems\\\"}]}";
    private static final String BOTH = "{\\\"primaryItems\\\":[{\\\"code\\\":\\\"gems\\\"}],"
            + "\\\"secondaryItems\\\":[{\\\"code\\\":\\\"vip\\\"}]}";
    private GameServer server;

    @Before
    public void start() throws Exception {
        // Clears products and any pending purchase a previous test left in the store.
        PlayStoreStandIn.reset();
        server = new GameServer(8947);
        server.startAndWait();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** The server greets with the product config, and the activity starts as the program starts it. */
    private void startWithProducts(String itemGroups, String lastSku) {
        // the product types are hidden strings, so the store lists them under ""
        PlayStoreStandIn.addProduct("gems", "", "$0.99", 990_000, "USD", "100 gems");
        PlayStoreStandIn.addProduct("vip", "", "$4.99", 4_990_000, "USD", "VIP pass");
        // Set before the activity is built, so the config is what the server sends when the
        // session opens.
        server.greetWith("{\"type\":\"config\",\"payload\":\"{\\\"body\\\":{\\\"itemGroups\\\":" + itemGroups + "}}\"}");
        Robolectric.buildActivity(GameActivity.class).setup();
        // Waiting on the last product's price means every product listed before it has been
        // queried too.
        Await.until("the products", () -> !BillingSdk.getSkuPrice(lastSku).isEmpty());
    }

    /**
     * Substring match, because the prices sit inside longer scripts.
     */
    private static boolean evaluated(String part) {
        return Cocos2dxJavascriptJavaBridge.getEvaluated().stream().anyMatch(script -> script.contains(part));
    }

    @Test
    public void billingIsReadyAndPricesReachTheGame() {
        startWithProducts(CONSUMABLES, "gems");
        // The expected script starts with the product's id, price and currency under the keys as
        // they stand.
        Await.until("the in-app products", () -> evaluated("[{\"id\":\"gems\",\"HJ\":\"$0.99\",\"HK\":\"USD\""));
        assertTrue(JsBridge.isBillingInitSuccess());
        JsBridge.isBillingInitSuccessCallback("game");
        List<String> callbacks = ExportJavaFunction.getCallbacks();
        assertEquals("(true)", callbacks.get(callbacks.size() - 1));
    }


    @Test
    public void purchasesGoToTheServerForVerification() {
        startWithProducts(BOTH, "vip");
        // both product types are hidden (""), so the subscriptions' answer is taken for the consumables' and
        // billing never reads as ready; the flow starts all the same
        assertFalse(JsBridge.isBillingInitSuccess());

        // The flow is started on the main looper, which is idled so the store has a purchase
        // pending before it is completed.
        JsBridge.launchBillingFlow("gems");
        ShadowLooper.idleMainLooper();
        PlayStoreStandIn.completePurchase();
        Await.until("the consumable's verification",
                () -> server.getReceived().stream().anyMatch(text -> text.contains("\\\"productId\\\":\\\"gems\\\"")));
        // Currency and revenue come from the product registered for gems.
        Await.until("the purchase at AppsFlyer", () -> AppsFlyerLib.getInstance().getLoggedEvents().stream()
                .anyMatch(event -> event.contains("af_currency=USD") && event.contains("af_revenue=0.99")));

        JsBridge.launchBillingFlow("vip");
        ShadowLooper.idleMainLooper();
        PlayStoreStandIn.completePurchase();
        // the subscription goes as an order; its keys are hidden, so each field holds the package name
        Await.until("the subscription's order", () -> server.getReceived().contains(
                "{\"data\":{\"orderId\":\"com.android.game\",\"packageName\":\"com.android.game\","
                        + "\"productRef\":\"com.android.game\",\"purchaseRef\":\"com.android.game\"}}"));
    }

    @Test
    public void unknownProductStartsNoFlowAndCancelEndsTheFlow() {
        startWithProducts(CONSUMABLES, "gems");

        // An unknown id starts no flow, so the store has no purchase to complete and throws.
        JsBridge.launchBillingFlow("coins");
        ShadowLooper.idleMainLooper();
        assertThrows(IllegalStateException.class, PlayStoreStandIn::completePurchase);

        JsBridge.launchBillingFlow("gems");
        ShadowLooper.idleMainLooper();
        // Cancelling ends the flow, and the app shows a toast once the looper runs.
        PlayStoreStandIn.cancelPurchase();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void consumeAndStatsReachTheServerAndTheGame() {
        // No products are registered here; only the session is needed.
        Robolectric.buildActivity(GameActivity.class).setup();
        Await.until("the session", () -> server.getConnections().size() == 1);

        // Consuming sends only the order id to the server.
        JsBridge.consumeBillingIapPurchase("GPA.9");
        Await.until("the consume request", () -> server.getReceived().contains("{\"data\":{\"orderId\":\"GPA.9\"}}"));

        // with the hidden product type every product reads as a subscription
        server.send("{\"type\":\"stats\",\"payload\":\"{\\\"stats\\\":{\\\"coupons\\\":["
                + "{\\\"id\\\":\\\"vip\\\",\\\"description\\\":\\\"GPA.3\\\",\\\"durationSeconds\\\":2000000000}]}}\"}");
        // durationSeconds 2000000000 comes out as expireTime 2000000000000, so the seconds are
        // multiplied by 1000.
        Await.until("the subscription list", () -> evaluated("[{\"id\":\"vip\",\"expireTime\":2000000000000}]"));
        // The test also requires an empty-list script among the evaluated ones.
        assertTrue(Cocos2dxJavascriptJavaBridge.getEvaluated().contains("[]"));
    }
}
