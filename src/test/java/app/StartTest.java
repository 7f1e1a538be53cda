/*
 * Starts a local GameServer before each test and stops it after. Against it, the tests check the
 * application's startup (context, analytics sink, session reports) and GameActivity's startup
 * (script bridge, launcher overlay, and a billing verification that reaches the server once the
 * socket is up). The server records what it receives and can greet each client with a message.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.game.R;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsTracker;
import app.bridge2.AdEventRouter;
import app.session.BillingManager;
import gameserver.GameServer;
import support.Await;

/** The application and the activity start as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        // The port must match the manifest's setting, or the app would connect somewhere else.
        server = new GameServer(8947); // the manifest's game.server setting
        server.startAndWait();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void applicationStartsContextSessionsAndSink() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());

        // tracker is private and static, so reflection reads it.
        Field sink = AnalyticsTracker.class.getDeclaredField("tracker");
        sink.setAccessible(true);
        assertEquals("DebugTrackingSink", sink.get(null).getClass().getSimpleName());

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Thirty seconds of looper time yields the session's interval report.
        assertTrue(MobclickAgent.getReported().contains("event  {} value=30000"));
    }

    @Test
    public void activityStartsBridgeOverlayAndSession() {
        // a verification the session could not send before the socket was there
        BillingManager.getInstance().onPurchased("{\"\":\"GPA.1\"}", "signature");
        // The server greets the connecting client with a stats message whose payload is JSON
        // written inside a string, carrying a token.
        server.greetWith("{\"type\":\"stats\",\"payload\":\"{\\\"token\\\":\\\"player-42\\\"}\"}");

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // sendCustom answers true once the bridge is ready, and the JSON turns up among the
        // evaluated scripts.
        assertTrue(AdEventRouter.getInstance().sendCustom("{\"gift\":1}"));
        Await.until("the script", () -> Cocos2dxJavascriptJavaBridge.getEvaluated().contains("{\"gift\":1}"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is the last view added to the content root.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay instanceof RelativeLayout);
        assertEquals(R.drawable.launcher_mask, shadowOf(overlay.getBackground()).getCreatedFromResId());

        // Waits until the purchase kept since before the activity started shows up in what the
        // server received.
        Await.until("the kept verification at the server",
                () -> server.getReceived().stream().anyMatch(text -> text.contains("GPA.1")));
    }
}
