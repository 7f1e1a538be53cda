/*
 * Checks that AdEventRouter's calls become scripts on the right engine's bridge, and only while
 * the matching activity is resumed. The first test resumes a GameActivity so events are evaluated
 * on Cocos2dxJavascriptJavaBridge. It then pauses that activity and resumes a CocosActivity
 * through ActivityTracker, which does not reopen the Cocos2d-x path. The second test registers a
 * CocosActivity with CocosScriptBridge and shows that an event refused while paused is delivered
 * once by a later flush. Evaluation is asynchronous, so checks on evaluated scripts wait through
 * Await.until.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.GameActivity;
import app.bridge2.ActivityTracker;
import app.bridge2.AdEventRouter;
import support.Await;

/** Each engine's bridge turns an event into the script its engine evaluates, only while resumed. */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgesTest {

    @Test
    public void cocos2dxBridgeEvaluatesWhileTheGameActivityIsResumed() {
        // setup() runs create, start and resume, so the activity counts as resumed before the
        // first event is sent.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();

        // True means the router accepted the event; the script arrives later, which is why the
        // next line waits for it instead of asserting at once.
        assertTrue(AdEventRouter.getInstance().setUserId("player-1"));
        Await.until("the script", () -> Cocos2dxJavascriptJavaBridge.getEvaluated().contains("player-1"));
        AdEventRouter.getInstance().onBannerAdClicked("banner-unit");
        Await.until("the banner click", () -> Cocos2dxJavascriptJavaBridge.getEvaluated().contains("banner-unit"));

        // Once paused the router refuses, returning false, and player-2 is never evaluated, as the
        // last assertion confirms.
        controller.pause();
        assertFalse(AdEventRouter.getInstance().setUserId("player-2"));

        // a Cocos Creator activity is not the Cocos2d-x engine's
        CocosActivity other = Robolectric.buildActivity(CocosActivity.class).setup().get();
        // The tracker gets the other activity, an AnalyticsScriptBridge and a fresh container;
        // even resumed, this does not make the router accept for the Cocos2d-x bridge.
        ActivityTracker.getInstance().init(other, new AnalyticsScriptBridge(), new FrameLayout(other));
        ActivityTracker.getInstance().onActivityResumed(other);
        assertFalse(AdEventRouter.getInstance().setUserId("player-3"));
        // Runs any tasks posted to the main looper, so a late evaluation of player-2 would be
        // visible to the check below.
        ShadowLooper.idleMainLooper();
        assertFalse(Cocos2dxJavascriptJavaBridge.getEvaluated().contains("player-2"));
    }

    @Test
    public void cocosCreatorBridgeEvaluatesWhileItsActivityIsResumed() {
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        // The activity is registered and resumed through the tracker's own callbacks, not through
        // a Robolectric controller.
        ActivityTracker.getInstance().init(activity, new CocosScriptBridge(), new FrameLayout(activity));
        ActivityTracker.getInstance().onActivityResumed(activity);

        assertTrue(AdEventRouter.getInstance().sendAttribution("{\"media\":\"organic\"}"));
        Await.until("the script", () -> CocosJavascriptJavaBridge.getEvaluated().contains("{\"media\":\"organic\"}"));

        ActivityTracker.getInstance().onActivityPaused(activity);
        // Refused while paused, yet counted once at the end, so the router keeps the event rather
        // than dropping it.
        assertFalse(AdEventRouter.getInstance().sendAttribution("{\"media\":\"paid\"}"));

        // kept until a flush delivers it, then sent no more
        ActivityTracker.getInstance().onActivityResumed(activity);
        // Two flushes in a row: the paid script's final count of 1 shows the second flush resends
        // nothing already delivered.
        AdEventRouter.getInstance().flushPending();
        AdEventRouter.getInstance().flushPending();
        assertTrue(AdEventRouter.getInstance().sendAttribution("{\"media\":\"organic\"}")); // evaluated after both
        // Organic is expected twice: once from the send before the pause and once from the send
        // after the flushes.
        Await.until("the scripts", () -> count("{\"media\":\"organic\"}") == 2);
        assertEquals(1, count("{\"media\":\"paid\"}"));
    }

    /**
     * Counts exact matches in the evaluated list, so a script delivered twice shows as 2.
     */
    private static int count(String script) {
        return Collections.frequency(CocosJavascriptJavaBridge.getEvaluated(), script);
    }
}
