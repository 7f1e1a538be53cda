/*
 * Loads and shows one interstitial ad through a wrapper and reports its events to a listener,
 * tagged with the id of the last show request. A failed load or display schedules a reload with
 * exponential backoff on the app handler. A successful load, display or close resets the backoff.
 * The time of the last display or close feeds AdManager's interval check, and the rewarded
 * callbacks update it too. Each close starts a new load so the next show finds an ad ready.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import app.AppContext;
import ads.max.bridge.InterstitialAdWrapper;
import text.StringDecoder;

import java.util.Date;

public class InterstitialManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final InterstitialManager INSTANCE = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    private InterstitialManager() {}

    /**
     * Epoch milliseconds of the last display or close; 0 until the first one.
     */
    private long lastShownTime = 0;
    private AdCallback listener = null;
    private InterstitialAdWrapper interstitialAd;

    private String adUnitId = AdUnitIds.MAX_INTERSTITIAL_UNIT_ID;
    /**
     * Consecutive failures since the last success; sets the backoff exponent.
     */
    private int retryCount = 0;
    /**
     * Static and set on each show request; all callbacks pass it, so before any show they report
     * an empty id.
     */
    public static String lastShownUnitId = "";

    // 载入广告
    public InterstitialManager load(Activity activity) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        // Each load call replaces any earlier wrapper; the retry runnable and hasInterstitialAd
        // use whichever one is current.
        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {

            // Called when an ad is received successfully.
            @Override
            public void onAdLoaded(final MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(lastShownUnitId);
                }
                resetRetry();
            }

            // Called when an ad request failed.
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(lastShownUnitId);
                }
                scheduleRetry();
            }

            // Called when an ad opens an overlay that covers the screen.
            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(lastShownUnitId);
                }
                // Also stamped on display, so the interval counts from the start of an ad as well
                // as from its close.
                updateLastShownTime();
                resetRetry();
            }

            // Called when an ad is closed and returns to the activity from which it was opened.
            @Override
            public void onAdHidden(final MaxAd ad) {
                resetRetry();
                // The next load starts right after the close so an ad is ready for the next show.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
               if (listener != null) {
                   listener.onAdHidden(lastShownUnitId);
               }
               updateLastShownTime();
            }

            // Called when an ad is clicked.
            @Override
            public void onAdClicked(final MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(lastShownUnitId);
                }
            }

            // Called when an ad fails to display.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                // A display failure takes the same backoff path as a load failure.
                scheduleRetry();
            }
        });

        interstitialAd.loadAd();

        return this;
    }

    // 判断广告位是否有广告可以展示
    public boolean hasInterstitialAd(String adUnitId) {
        // 广告位参数不做判断
        if (interstitialAd == null) {
            return false;
        }

        // The unit id argument is not checked; only the readiness of the single wrapper decides.
        return interstitialAd.isReady() ? true: false;
    }

    // 展示广告
    public void showInterstitialAd(String adUnitId) {
        if (hasInterstitialAd(adUnitId)) {
            lastShownUnitId = adUnitId;
            // The caller's id is recorded before showing so the display and later callbacks carry
            // it.
            interstitialAd.showAd(adUnitId);
        }
    }

    // 获取上次广告展示时间
    public long getLastShownTime() {
        return lastShownTime;
    }

    // 更新最后广告展示时间
    public void updateLastShownTime() {
        lastShownTime = (new Date()).getTime();
    }

    public InterstitialManager setListener(AdCallback listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    private void scheduleRetry() {
        // Caps the exponent at 9, so delays run 1, 2, 4 … 512 seconds; e.g. the third failure in a
        // row waits 4 s, and the tenth and later ones wait 512 s.
        if (retryCount > 9) {
            retryCount = 9;
        }
        int delay = (int) Math.pow(2, retryCount);
        AppContext.getHandler().postDelayed(retryRunnable, delay * 1000L);
        // Incremented after posting, so the first retry waits 2^0 = 1 second.
        retryCount ++;
    }

    /**
     * Reloads through the current wrapper instead of building a new one.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if(interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    private void resetRetry() {
        retryCount = 0;
    }
}
