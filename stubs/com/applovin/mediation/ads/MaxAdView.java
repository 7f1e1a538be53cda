// Stand-in for the AppLovin MAX SDK class MaxAdView (not the real SDK).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private StandInAd currentAd;
    /**
     * Starts false and never triggers repeated loads, whereas MAX banners refresh on a timer by
     * default.
     */
    private boolean autoRefresh;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAd != null && listener != null) listener.onAdClicked(currentAd);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverLoad();
            }
        });
    }

    /** Turns refresh on and posts one refresh load. */
    public void startAutoRefresh() {
        autoRefresh = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (autoRefresh) deliverLoad();
            }
        });
    }

    /** Turns refresh off; a refresh already posted then does nothing. */
    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    private void deliverLoad() {
        // Fills whenever the SDK is initialized and pays revenue on every load; nothing is drawn,
        // so the view stays a grey rectangle.
        if (AppLovinSdk.getInstance(getContext()).isInitialized()) {
            StandInAd ad = new StandInAd(adUnitId);
            currentAd = ad;
            if (listener != null) listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        } else if (listener != null) {
            listener.onAdLoadFailed(adUnitId, new StandInError(StandInError.SDK_NOT_INITIALIZED));
        }
    }
}
