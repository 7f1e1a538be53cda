/*
 * Checks what happens when ad loads are made before the AppLovin SDK is initialized. The rewarded
 * and interstitial managers retry on a timer once the SDK runs. A banner whose load failed is
 * recycled when shown instead of being added to its container. Everything runs on the Robolectric
 * main looper, moved forward by idleMainLooper.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.widget.FrameLayout;

import com.appsflyer.AppLovinHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bridge2.JsBridge;

/** Loads made before the AppLovin SDK has started fail (the stand-in's one failure); the SDK starts once per process. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadFailureTest {

    @Test
    public void failedLoadsAreRetriedAndAFailedBannerIsRecycledOnTheNextShow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        // All three loads start before initializeSdk, so each fails.
        RewardedManager.getInstance().setAdUnitId("rewarded").load(activity);
        InterstitialManager.getInstance().setAdUnitId("interstitial").load(activity);
        BannerManager.getInstance().setAdUnitId("banner").attach(activity, container);
        idleMainLooper();
        assertFalse(JsBridge.hasRewardedVideoAd("chest"));
        assertFalse(JsBridge.hasInterstitialAd("menu"));

        JsBridge.showBannerAd(0);
        idleMainLooper();
        // The container stays empty because the banner loaded before the SDK started is the failed
        // one.
        assertEquals("the failed banner is recycled, not shown", 0, container.getChildCount());

        AppLovinHelper.initializeSdk(activity);
        // Half a second into the one-second retry delay, so nothing has loaded yet.
        idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(JsBridge.hasRewardedVideoAd("chest"));
        idleMainLooper(500, TimeUnit.MILLISECONDS); // the first retry waits 2^0 s
        assertTrue(JsBridge.hasRewardedVideoAd("chest"));
        assertTrue(JsBridge.hasInterstitialAd("menu"));

        // This banner was reloaded before the SDK started, so it failed too; this show recycles
        // it, and the next show adds the new one.
        JsBridge.showBannerAd(0);
        idleMainLooper();
        assertEquals("the banner that failed again is recycled and a new one loads", 0, container.getChildCount());
        JsBridge.showBannerAd(0);
        idleMainLooper();
        assertEquals(1, container.getChildCount());
    }
}
