/*
 * Checks that JsBridge.init removes one view from the activity's content frame and hands over a
 * custom event refused while the activity was paused. The paused send returns false and evaluates
 * nothing, so the script found afterwards can only come from what init delivers.
 */
package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.GameActivity;
import support.Await;

/** JsBridge.init takes the overlay away and hands the game what was kept for it. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeInitTest {

    @Test
    public void initHidesOverlayAndFlushesKeptEvents() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The child count with the overlay in place is the baseline for the removal check below.
        int withOverlay = content.getChildCount();

        controller.pause(); // the game's script is not there to take it
        // False means the event was not evaluated now; it is kept and reaches the game only after
        // init.
        assertFalse(AdEventRouter.getInstance().sendCustom("{\"gift\":1}"));
        assertFalse(Cocos2dxJavascriptJavaBridge.getEvaluated().contains("{\"gift\":1}"));

        JsBridge.init("1.0");
        // Advances the main looper by one second so the work init posts has run before the views
        // are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(withOverlay - 1, content.getChildCount());
        Await.until("the kept custom event", () -> Cocos2dxJavascriptJavaBridge.getEvaluated().contains("{\"gift\":1}"));
    }
}
