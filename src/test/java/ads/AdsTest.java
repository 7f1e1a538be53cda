/*
 * Drives the ads through JsBridge's static calls against a GameActivity built for each test. It
 * then moves the main looper clock and reads the results from the content view tree, the scripts
 * the Cocos2dx bridge evaluated, AppsFlyer's logged events and the log. The managers and
 * LifecycleDispatcher are process-wide singletons that outlive each test. So startGame resets
 * their ids and gates, and recycleBanner releases the banner each test attached.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import ads.max.bridge.AdEventReporter;
import app.GameActivity;
import app.bridge2.JsBridge;
import app.config.LifecycleDispatcher;
import support.Await;

/**
 * Rewarded video, interstitial, banner and ad revenue through JsBridge, as GameActivity joins them. The ad classes are
 * instrumented so that their System.currentTimeMillis reads the looper clock the tests move; the interstitial gates
 * read new Date(), the wall clock.
 */
@Config(instrumentedPackages = "ads")
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Gives startGame the test method's name for a rewarded ad unit id of its own.
     */
    @Rule
    public final TestName name = new TestName();

    private GameActivity activity;
    private ViewGroup root;

    @Before
    public void startGame() {
        // the stand-in keeps one rewarded ad per id, bound to the activity that asked first: one id per test
        RewardedManager.getInstance().setAdUnitId("rewarded-" + name.getMethodName());
        InterstitialManager.getInstance().setAdUnitId("interstitial");
        BannerManager.getInstance().setAdUnitId("banner");
        // Weight 100 and interval 0 let every interstitial show through unless a test lowers or
        // raises them.
        LifecycleDispatcher.getInstance().interstitialWeight = 100;
        LifecycleDispatcher.getInstance().interstitialInterval = 0;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        root = activity.findViewById(android.R.id.content);
        // Lets the loads that setup started finish before any test asserts availability.
        idleMainLooper();
    }

    @After
    public void recycleBanner() {
        // Without this, the next test's activity would find the banner still attached to this
        // test's container.
        BannerManager.getInstance().recycleAndReload(); // one banner for the process
    }

    @Test
    public void rewardedVideoReachesTheGame() {
        assertTrue(JsBridge.hasRewardedVideoAd("chest"));
        JsBridge.hasRewardedVideoAdCallback(this, "chest");
        // The callback form answers through ExportJavaFunction, so the newest entry holds the
        // answer.
        assertEquals("(true)", last(ExportJavaFunction.getCallbacks()));

        JsBridge.showRewardedVideoAd("chest");
        idleMainLooper();
        assertFalse(JsBridge.hasRewardedVideoAd("chest"));
        // The shown video is the last view added to the content root.
        View video = root.getChildAt(root.getChildCount() - 1);
        video.performClick();
        awaitScripts("chest", "chest"); // displayed, clicked

        // Moves the clock far enough for the close scheduled at 15 s to run.
        idleMainLooper(15, TimeUnit.SECONDS);
        awaitScripts("chest", "chest", "chest", "chest"); // rewarded, closed
        // Closing removes the video's view from the tree.
        assertNull(video.getParent());
        assertTrue(JsBridge.hasRewardedVideoAd("chest")); // loaded again
    }

    @Test
    public void rewardedVideoStillOpenAfter45SecondsIsLoadedAgain() {
        // An array, so the lambda can count into it.
        int[] loads = {0};
        // The proxy counts onAdLoaded and ignores every other callback.
        RewardedManager.getInstance().setListener((AdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAdLoaded")) loads[0]++;
                    return null;
                }));
        JsBridge.showRewardedVideoAd("spin");
        idleMainLooper();
        // Because no queued task runs, the ad is still open when hasRewardedVideoAd checks it
        // against the 45-second rule. The idle that follows then runs the overdue close, which
        // loads as well.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(46)); // no task runs: the stand-in's close (at 15 s) is overdue
        assertFalse(JsBridge.hasRewardedVideoAd("spin"));
        idleMainLooper();
        assertEquals("the close's load and the 45-second rule's", 2, loads[0]);
    }

    @Test
    public void interstitialReachesTheGame() {
        assertTrue(JsBridge.hasInterstitialAd("level"));
        JsBridge.hasInterstitialAdCallback(this, "level");
        assertEquals("(true)", last(ExportJavaFunction.getCallbacks()));

        JsBridge.showInterstitialAd("level");
        idleMainLooper();
        root.getChildAt(root.getChildCount() - 1).performClick();
        awaitScripts("level", "level"); // displayed, clicked

        idleMainLooper(15, TimeUnit.SECONDS);
        awaitScripts("level", "level", "level"); // hidden
        assertTrue(JsBridge.hasInterstitialAd("level")); // loaded again
    }

    @Test
    public void interstitialIsRefusedByWeightAndInsideTheInterval() {
        // At weight 0 the show is refused, so the interstitial stays available.
        LifecycleDispatcher.getInstance().interstitialWeight = 0;
        JsBridge.showInterstitialAd("menu");
        idleMainLooper();
        assertTrue("weight 0 shows none", JsBridge.hasInterstitialAd("menu"));

        LifecycleDispatcher.getInstance().interstitialWeight = 100;
        JsBridge.showInterstitialAd("menu");
        idleMainLooper();
        assertFalse("shown", JsBridge.hasInterstitialAd("menu"));
        // Lets the shown interstitial close and a new one load before the interval check.
        idleMainLooper(15, TimeUnit.SECONDS);

        // The interval is read in seconds, as the next test shows: 0.5 there stands for 500 ms,
        // outlasted by a 600 ms sleep.
        LifecycleDispatcher.getInstance().interstitialInterval = 30;
        JsBridge.showInterstitialAd("menu");
        idleMainLooper();
        assertTrue("a second show inside the interval is refused", JsBridge.hasInterstitialAd("menu"));
    }

    @Test
    public void rewardedVideoStartsTheInterstitialInterval() throws InterruptedException {
        LifecycleDispatcher.getInstance().interstitialInterval = 0.5f;
        // A rewarded show also opens the interstitial interval, so the interstitial stays unshown
        // and available.
        Thread.sleep(600); // the gate reads the wall clock: earlier interstitials are out of the interval
        JsBridge.showRewardedVideoAd("spin");
        idleMainLooper();
        idleMainLooper(15, TimeUnit.SECONDS);

        JsBridge.showInterstitialAd("menu");
        idleMainLooper();
        assertTrue(JsBridge.hasInterstitialAd("menu"));
    }

    @Test
    public void bannerShowsIsClickedAndLoadsAgainAfterDismiss() {
        // The banner is expected inside this first child of the content root, pinned to the
        // bottom.
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        int events = AppsFlyerLib.getInstance().getLoggedEvents().size();
        JsBridge.showBannerAd(0);
        idleMainLooper();
        MaxAdView banner = findBanner(root);
        assertSame(content, banner.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        banner.performClick();
        awaitScripts(""); // the banner's click, all its names hidden
        // Two events: the paid refresh and the click.
        assertEquals(events + 2, AppsFlyerLib.getInstance().getLoggedEvents().size()); // refresh paid, clicked

        JsBridge.dismissBannerAd();
        idleMainLooper();
        assertNull(banner.getParent());
        JsBridge.showBannerAd(0);
        idleMainLooper();
        MaxAdView again = findBanner(root);
        // Dismissing recycles the view, so the next show builds a new MaxAdView.
        assertNotSame("the dismissed banner is recycled for a new one", banner, again);
        assertSame(content, again.getParent());
        // To the earlier two, the new banner adds its load and its paid refresh.
        assertEquals(events + 4, AppsFlyerLib.getInstance().getLoggedEvents().size()); // the new banner: load and refresh paid
    }

    @Test
    public void bannerSitsAtTheBottomOfEachKindOfContainer() {
        BannerManager manager = BannerManager.getInstance();
        RelativeLayout relative = new RelativeLayout(activity);
        // Releases the banner from setup's container before it is attached to another one.
        manager.recycleAndReload();
        manager.attach(activity, relative);
        manager.showBannerAd(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative.getChildAt(0).getLayoutParams();
        // In a RelativeLayout the banner is aligned to the parent's bottom and spans the display
        // width.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, params.width);

        manager.recycleAndReload();
        manager.attach(activity, new LinearLayout(activity));
        manager.showBannerAd(0);
        MaxAdView banner = findBanner(root);
        // A LinearLayout is not used as a host; the banner goes to the activity's content root
        // with FrameLayout gravity instead.
        assertSame(root, banner.getParent()); // another container: the activity's content
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void adRevenueReachesTheTrackerAndAppsFlyer() {
        int events = AppsFlyerLib.getInstance().getLoggedEvents().size();
        long tracked = revenueLogs();
        JsBridge.showInterstitialAd("menu");
        idleMainLooper();
        root.getChildAt(root.getChildCount() - 1).performClick();

        // displayed, paid, clicked: each to AnalyticsTracker.trackFullValue (whose log line, the rest hidden, is
        // the revenue) and to AppsFlyer under the hidden event name
        assertEquals(tracked + 3, revenueLogs());
        // AppsFlyer gets one event for each of the three tracked ones.
        assertEquals(events + 3, AppsFlyerLib.getInstance().getLoggedEvents().size());
    }

    @Test
    public void unknownNetworkNamePassesThrough() {
        // Names the normalizer does not know come back unchanged.
        assertEquals("SomeNewNetwork", AdEventReporter.normalizeNetworkName("SomeNewNetwork"));
    }

    private static void awaitScripts(String... expected) {
        List<String> want = Arrays.asList(expected);
        // Await.until retries the check until it passes. Only the tail of the evaluated list is
        // compared, so scripts from earlier tests don't matter: [x, chest, chest] matches
        // ["chest", "chest"].
        Await.until("scripts " + want, () -> {
            List<String> all = Cocos2dxJavascriptJavaBridge.getEvaluated();
            return all.size() >= want.size() && all.subList(all.size() - want.size(), all.size()).equals(want);
        });
    }

    private static long revenueLogs() {
        // Each revenue event logs its amount, 0.0015, once under the empty tag, so counting those
        // lines counts revenue events.
        return ShadowLog.getLogsForTag("").stream().filter(l -> "0.0015".equals(l.msg)).count();
    }

    private static MaxAdView findBanner(View view) {
        // Searches depth-first and returns the first MaxAdView it meets, or null when the tree
        // holds none.
        if (view instanceof MaxAdView) return (MaxAdView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MaxAdView found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String last(List<String> list) {
        // Throws on an empty list: callers use it only after something has been added.
        return list.get(list.size() - 1);
    }
}
