/*
 * Drives the app in one Robolectric test. A GameServer on port 8947 is started with a greeting,
 * GameActivity is built through its full setup, and JsBridge is called as the script would call
 * it. Between steps the test sleeps so socket threads can work, then drains the main looper so
 * that posted work runs on the test thread. It ends by printing what the engine bridges, both
 * analytics libraries and the server recorded, and stops the server.
 */
import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.GameActivity;
import app.bridge2.JsBridge;
import gameserver.GameServer;

/**
 * The start, run under Robolectric: the game server stand-in, the app and its activity, then a few calls the game's
 * script makes; prints what the game and the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(8947); // the manifest's game.server setting
        // The payload field is itself JSON text, so its inner quotes are escaped twice.
        server.greetWith("{\"type\":\"stats\",\"payload\":\"{\\\"token\\\":\\\"player-42\\\"}\"}");
        // The server has to be listening before setup(), because GameActivity.onCreate opens the
        // socket connection.
        server.startAndWait();

        Robolectric.buildActivity(GameActivity.class).setup();
        Thread.sleep(500); // the socket connects on its own thread
        // Runs the tasks that were posted to the main looper while the test slept.
        ShadowLooper.idleMainLooper();

        // the game's script
        JsBridge.init("1.0");
        JsBridge.logEvent("level_up");
        JsBridge.onEvent("tutorial_done");
        JsBridge.hasRewardedVideoAdCallback("game", "reward");
        JsBridge.isNetworkAvailableCallback("game");
        JsBridge.serverTimeMillisCallback("game");
        JsBridge.pMaxGetConfig("{\"\":[1,2]}");
        JsBridge.consumeBillingIapPurchase("GPA.1");
        Thread.sleep(500);
        // Advances the looper clock by one second, so tasks posted with a delay of up to a second
        // also run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        print("scripts the game evaluated", Cocos2dxJavascriptJavaBridge.getEvaluated());
        print("callbacks the game received", ExportJavaFunction.getCallbacks());
        print("Umeng got", MobclickAgent.getReported());
        print("AppsFlyer got", AppsFlyerLib.getInstance().getLoggedEvents());
        print("the game server got", server.getReceived());
        server.stop();
    }

    /**
     * Prints the title, then each element on its own line, indented by two spaces; an empty
     * iterable prints only the title.
     */
    private static void print(String title, Iterable<?> lines) {
        System.out.println(title + ":");
        for (Object line : lines) {
            System.out.println("  " + line);
        }
    }
}
