/*
 * Keeps one banner ad view for the app. attach records the activity and container, computes a
 * full-width size and starts loading. showBannerAd later adds the loaded view at the bottom of the
 * container or of the activity content, then starts auto refresh. A failed load is remembered, so
 * the next show call discards the banner and loads a new one instead. The view lives in a static
 * field that loadAd reuses while it exists, so recycleAndReload must clear it first.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import ads.max.bridge.AdBanner;
import text.StringDecoder;

public class BannerManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final BannerManager INSTANCE = new BannerManager();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    private BannerManager() {}

    private Activity activity = null;
    private ViewGroup bannerContainer = null;
    /**
     * Static and shared; null means no banner has been created yet or the last one was recycled.
     */
    private static AdBanner bannerAd;
    private AdCallback listener = null;

    private String adUnitId = AdUnitIds.MAX_BANNER_UNIT_ID;
    private int width;
    private int height;
    /**
     * Set by the load-failed callback and cleared at the start of each load; showBannerAd checks
     * it to choose between showing and reloading.
     */
    private boolean loadFailed = false;

    // 绑定容器载入广告
    public void attach(Activity activity, ViewGroup bannerContainer) {

        this.activity = activity;
        this.bannerContainer = bannerContainer;

        // Loading starts before the size is computed; width and height are read only later, in
        // showBannerAd.
        loadAd();

        width = activity.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
        // Example: a 1080-pixel-wide screen gives a height of 168 pixels (1080 / 6.4 = 168.75,
        // truncated by the cast).
        height = (int) (width / 6.4f); // 横幅扩展到屏幕宽度，高度按照比例不变
    }

    // 载入广告
    private void loadAd() {

        // With no unit id nothing is created, so bannerAd stays null and showBannerAd does
        // nothing.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Also stops with an error log when the id equals a second decoded value.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Cleared before the existing-banner check, so a call made while a banner already exists
        // still resets the failure flag.
        loadFailed = false;
        // An existing banner is kept, so repeated calls never create a second view.
        if(bannerAd != null){
            return;
        }
        bannerAd = new AdBanner(adUnitId, activity);
        bannerAd.setListener(new MaxAdViewAdListener() {

            // Called when an ad is received successfully.
            @Override
            public void onAdLoaded(final MaxAd ad) {
                if(listener!=null){
                    // Banner events are reported with an empty id rather than the unit id.
                    listener.onAdLoaded("");
                }
            }

            // Called when an ad request failed.
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                loadFailed = true;
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if(listener!=null){
                   listener.onAdLoadFailed("");
                }
            }

            // Called when an ad opens an overlay that covers the screen.
            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if(listener!=null){
                    listener.onAdDisplayed("");
                }
            }

            // Called when an ad is closed and returns to the activity from which it was opened.
            @Override
            public void onAdHidden(final MaxAd ad) {
                if(listener!=null){
                    listener.onAdHidden("");
                }
            }

            // Called when an ad is clicked.
            @Override
            public void onAdClicked(final MaxAd ad) {
                if(listener!=null){
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }
        });

        // 加载广告
        bannerAd.loadAd();
    }


    private boolean isAvailable(){
        return activity != null;
    }

    // 展示广告
    public void showBannerAd(int delay_millis) {

        // A failed banner is never shown. It is recycled and a new load starts, so a later call
        // can show the result.
        if(loadFailed){
            recycleAndReload();
            return;
        }

        if(bannerAd != null && isAvailable()) {

            // An already attached view is left as it is; Android throws when a view that has a
            // parent is added again.
            if(bannerAd.getView().getParent()!=null){
                return;
            }

            if (bannerContainer != null) {
                // Layout params match the container type so the banner sits at the bottom: gravity
                // for FrameLayout, an align-bottom rule for RelativeLayout. Any other container,
                // or none, sends the view into the activity's content area, centred at the bottom.
                if(bannerContainer instanceof FrameLayout){
                    FrameLayout.LayoutParams adParams =
                            new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                    bannerContainer.addView(bannerAd.getView(), adParams);
                } else if(bannerContainer instanceof RelativeLayout){
                    RelativeLayout.LayoutParams adParams =
                            new RelativeLayout.LayoutParams(width, height);
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bannerContainer.addView(bannerAd.getView(), adParams);
                }
                else{
                    FrameLayout.LayoutParams adParams =
                            new FrameLayout.LayoutParams(width, height);
                    adParams.bottomMargin = 0;
                    adParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                    activity.addContentView(bannerAd.getView(), adParams);
                }

            } else {
                FrameLayout.LayoutParams adParams =
                        new FrameLayout.LayoutParams(width, height);
                adParams.bottomMargin = 0;
                adParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                activity.addContentView(bannerAd.getView(), adParams);
            }

            // Auto refresh starts only after the view has been attached.
            bannerAd.startAutoRefresh();
        }
    }

    // 回收并加载新广告
    public void recycleAndReload(){
        // The field must be nulled because loadAd returns early while a banner exists.
        if(bannerAd != null){
            bannerAd.recycle();
            bannerAd = null;
        }

        // Reloads only once attach has supplied an activity.
        if(isAvailable()){
            loadAd();
        }
    }

    public BannerManager setListener(AdCallback listener) {
        this.listener = listener;
        return this;
    }

    public BannerManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }
}
