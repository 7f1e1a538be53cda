/*
 * Entry point for the app's ad calls: initAds starts the AppLovin SDK, then wires the rewarded,
 * interstitial and banner singleton managers to callbacks and starts loading. Those callbacks
 * forward display, close, click and reward events to AdEventRouter. The has and show methods
 * delegate to the managers. Interstitials are also gated by a weighted chance and by a minimum gap
 * since the last interstitial display or close, or rewarded close. That gap reads
 * InterstitialManager's lastShownTime, which both the interstitial and rewarded callbacks update.
 * initAds must run before any show call, or the managers hold no ads.
 */
package ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.AppLovinHelper;

import app.bridge2.AdEventRouter;
import app.billing.AppUtils;
import app.config.LifecycleDispatcher;
import text.StringDecoder;

import java.util.Date;

public class AdManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private AdManager() {}

    // 初始化广告
    public void initAds(Activity activity, ViewGroup adContainer) {
        // Runs first so the manager loads below follow SDK start-up.
        AppLovinHelper.initializeSdk(activity);

        initRewardedAds(activity);
        initInterstitialAds(activity);
        initBannerAds(activity, adContainer);
    }

    public boolean hasRewardedVideo(String ad_unit_id){
        return RewardedManager.getInstance().hasRewardedVideo(ad_unit_id);
    }

    public void showRewardedVideo(String ad_unit_id){
        RewardedManager.getInstance().showRewardedVideo(ad_unit_id);
    }

    public boolean hasInterstitialAd(String ad_unit_id){
        return InterstitialManager.getInstance().hasInterstitialAd(ad_unit_id);
    }

    public void showInterstitialAd(String ad_unit_id){
       // Returns without showing when the roll against the configured weight fails, so only some
       // calls reach the interval check.
       if(!AppUtils.rollChance(LifecycleDispatcher.getInstance().getInterstitialWeight())){ // 广告播放权重
             Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Skips when fewer than interval seconds have passed since the last stamp; e.g. an
        // interval of 30 gives 30000 ms, so a call 20000 ms after the stamp returns. lastShownTime
        // starts at 0, so the first call passes this check.
        if ((new Date()).getTime() - InterstitialManager.getInstance().getLastShownTime() < LifecycleDispatcher.getInstance().getInterstitialInterval()*1000.0F) { // 广告展示间隔频次
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        InterstitialManager.getInstance().showInterstitialAd(ad_unit_id);
    }

    public void showBannerAd(int delay_millis){
        BannerManager.getInstance().showBannerAd(delay_millis);
    }

    public void destroyBanner(){
        BannerManager.getInstance().recycleAndReload();
    }

    private void initRewardedAds(Activity activity) {
        // The listener is set and load is chained on the returned manager, so the first load's
        // events reach it; loaded and load-failed are ignored here because the manager schedules
        // its own retries.
        RewardedManager.getInstance().setListener(new AdCallback() {
            @Override
            public void onAdLoadFailed(String adUnitId) {
            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                AdEventRouter.getInstance().onRewardedVideoAdShown(adUnitId);
            }

            @Override
            public void onAdHidden(String adUnitId) {
                AdEventRouter.getInstance().onRewardedVideoAdClosed(adUnitId);
                // Stamps the interstitial clock so showInterstitialAd also waits its interval
                // after a rewarded video closes.
                InterstitialManager.getInstance().updateLastShownTime(); // 和插屏同步时间
            }

            @Override
            public void onAdClicked(String adUnitId) {
                AdEventRouter.getInstance().onRewardedVideoAdClicked(adUnitId);
            }

            @Override
            public void onAdLoaded(String adUnitId) {
            }

            @Override
            public void onAdRewarded(String ad_unit_id) {
                AdEventRouter.getInstance().onRewardedVideoAdRewarded(ad_unit_id);
            }
        }).load(activity);
    }

    private void initInterstitialAds(Activity activity) {
        // Same wiring as the rewarded ads minus the reward event; the manager itself stamps show
        // times and reloads after a close.
        InterstitialManager.getInstance().setListener(new AdCallback() {
            @Override
            public void onAdLoadFailed(String adUnitId) {
            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                AdEventRouter.getInstance().onInterstitialAdShown(adUnitId);
            }

            @Override
            public void onAdHidden(String adUnitId) {
                AdEventRouter.getInstance().onInterstitialAdClosed(adUnitId);
            }

            @Override
            public void onAdClicked(String adUnitId) {
                AdEventRouter.getInstance().onInterstitialAdClicked(adUnitId);
            }

            @Override
            public void onAdLoaded(String ad_unit_id) {
            }

            @Override
            public void onAdRewarded(String ad_unit_id) {
            }
        }).load(activity);
    }

    private void initBannerAds(Activity activity, ViewGroup adContainer){
        // Events are forwarded the same way. attach stores the activity and container, sizes the
        // banner and starts the load, but the banner appears only once showBannerAd is called.
        BannerManager.getInstance().setListener(new AdCallback() {
            @Override
            public void onAdLoadFailed(String adUnitId) {
            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                AdEventRouter.getInstance().onBannerAdShown(adUnitId);
            }

            @Override
            public void onAdHidden(String adUnitId) {
                AdEventRouter.getInstance().onBannerAdClosed(adUnitId);
            }

            @Override
            public void onAdClicked(String adUnitId) {
                AdEventRouter.getInstance().onBannerAdClicked(adUnitId);
            }

            @Override
            public void onAdLoaded(String ad_unit_id) {
            }

            @Override
            public void onAdRewarded(String ad_unit_id) {
            }
        }).attach(activity, adContainer);
    }


}
