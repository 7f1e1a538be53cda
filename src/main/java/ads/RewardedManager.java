/*
 * Loads and shows a rewarded video through a wrapper and passes its events, including the reward,
 * to a listener tagged with the id of the last show request. Load and display failures schedule
 * reloads with exponential backoff on the app handler. Success, display and close reset the
 * backoff, and each close starts a new load. The display time is recorded so hasRewardedVideo can
 * reload an ad that was shown but has reported no close within 45 seconds.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.AppContext;
import ads.max.bridge.RewardedAdWrapper;
import text.StringDecoder;

public class RewardedManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final RewardedManager INSTANCE = new RewardedManager();

    public static RewardedManager getInstance() {
        return INSTANCE;
    }

    private RewardedManager() {}

    /**
     * Obtained through RewardedAdWrapper.getInstance on each load call.
     */
    private RewardedAdWrapper rewardedAd;

    private String adUnitId = AdUnitIds.MAX_REWARD_UNIT_ID;
    private int retryCount = 0;
    /**
     * Static and set on each show request; every callback passes it, so events before any show
     * carry an empty id.
     */
    public static String lastShownUnitId = "";
    /**
     * Set on display and cleared on close; a nonzero value means an ad has been shown and not yet
     * hidden.
     */
    private long rewardedShownAt = 0; // 激励视频开始展示的时间
    private AdCallback listener = null;

    // 载入广告
    public RewardedManager load(Activity activity) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        // The listener is set before loadAd so the first load's events are reported.
        rewardedAd = RewardedAdWrapper.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {

            // Called when the user should be rewarded.
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                if (listener != null) {
                    listener.onAdRewarded(lastShownUnitId);
                }
            }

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
                // Marks the start time used by the 45-second check in hasRewardedVideo.
                rewardedShownAt = System.currentTimeMillis();

                if (listener != null) {
                    listener.onAdDisplayed(lastShownUnitId);
                }
                resetRetry();
            }

            // Called when an ad is closed and returns to the activity from which it was opened.
            @Override
            public void onAdHidden(final MaxAd ad) {
                // Cleared so the stale-ad check no longer fires after a normal close.
                rewardedShownAt = 0;

                if (listener != null) {
                    listener.onAdHidden(lastShownUnitId);
                }
                // The backoff is reset and a fresh load follows each close so the next video can
                // be ready.
                resetRetry();
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                }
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
                // A display failure takes the same backoff as a load failure.
                scheduleRetry();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }
        });

        rewardedAd.loadAd();

        return this;
    }

    // 判断广告位是否有广告可以展示
    public boolean hasRewardedVideo(String adUnitId) {
        // 广告位参数不做判断
        if (rewardedAd == null) {
            return false;
        }

        // A ready ad wins; the stale check runs only when none is ready.
        if(rewardedAd.isReady()){
            return true;
        }

        // 展示超过45秒仍未关闭则重新加载
        if(rewardedShownAt > 0 && System.currentTimeMillis() - rewardedShownAt > 45*1000){
            // Cleared first so the reload is triggered once rather than on every later call.
            rewardedShownAt = 0;
            rewardedAd.loadAd();
        }

        return false;
    }

    // 展示广告
    public void showRewardedVideo(String adUnitId) {
        if (hasRewardedVideo(adUnitId)) {
            lastShownUnitId = adUnitId;
            // The caller's id is recorded before showing so the reward and close callbacks carry
            // it.
            rewardedAd.showAd(adUnitId);
        }
    }

    public RewardedManager setListener(AdCallback listener) {
        this.listener = listener;
        return this;
    }

    public RewardedManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    private void scheduleRetry() {
        // Caps the exponent at 9: consecutive failures wait 1, 2, 4 … up to 512 seconds before the
        // next load.
        if (retryCount > 9) {
            retryCount = 9;
        }
        int delay = (int) Math.pow(2, retryCount);
        AppContext.getHandler().postDelayed(retryRunnable, delay * 1000L);
        retryCount ++;
    }

    /**
     * Reloads through the current wrapper, if one exists, when the backoff delay ends.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if(rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    private void resetRetry() {
        retryCount = 0;
    }
}
