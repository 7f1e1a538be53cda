/*
 * Wraps a MaxAdView made for one ad unit and activity, and passes each of its ad and revenue
 * callbacks on to optional listeners that can be set later. Display, click and revenue-paid events
 * are also reported through AdEventReporter. The autoRefreshEnabled flag records the last start or
 * stop call made through this class. onAdLoaded uses that flag, together with whether the view has
 * a parent, to pause or resume refresh. Callers attach the view with addToLayout or getView, call
 * loadAd, and call recycle to stop refresh and detach the view.
 */
package ads.max.bridge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import text.StringDecoder;

public class AdBanner {
	private MaxAdView adView = null;
	private boolean autoRefreshEnabled = true;
	/**
	 * Both listeners may be null or replaced at any time; each forwarding callback checks for
	 * null, so events that arrive before a setter is called reach no listener.
	 */
	private MaxAdViewAdListener listener;
	private MaxAdRevenueListener revenueListener;

	public AdBanner(String adUnitId, Activity activity) {
		this.adView = new MaxAdView(adUnitId,activity);
		this.adView.setListener(new MaxAdViewAdListener() {

			@Override
			public void onAdExpanded(MaxAd maxAd) {
				if (listener != null) listener.onAdExpanded(maxAd);
			}

			@Override
			public void onAdCollapsed(MaxAd maxAd) {
				if (listener != null) listener.onAdCollapsed(maxAd);
			}

			@Override
			public void onAdLoaded(MaxAd maxAd) {
				// Refresh only while the banner is attached to a parent view.
				if (!isVisible()) {
					stopAutoRefresh();
				} else if (!autoRefreshEnabled) {
					startAutoRefresh();
				}
				if (listener != null) listener.onAdLoaded(maxAd);
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				if (listener != null) listener.onAdLoadFailed(adUnitId,error);
			}

			@Override
			public void onAdDisplayed(MaxAd maxAd) {
				if (listener != null) listener.onAdDisplayed(maxAd);
				// The listener is notified before the event is reported, so an exception thrown by
				// the listener would skip the report.
				AdEventReporter.trackAdRevenue(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), maxAd);
			}

			@Override
			public void onAdHidden(MaxAd maxAd) {
				if (listener != null) listener.onAdHidden(maxAd);
			}

			@Override
			public void onAdClicked(MaxAd maxAd) {
				if (listener != null) listener.onAdClicked(maxAd);
				AdEventReporter.trackAdRevenue(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), maxAd);
			}

			@Override
			public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
				if (listener != null) listener.onAdDisplayFailed(maxAd,error);
			}
		});
		this.adView.setRevenueListener(new MaxAdRevenueListener() {

			@Override
			public void onAdRevenuePaid(MaxAd ad) {
				if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
				AdEventReporter.trackAdRevenue(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
			}
		});
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener revenueListener) {
		this.revenueListener = revenueListener;
	}

	public void addToLayout(FrameLayout parentLayout, int width, int height) {
		parentLayout.addView(adView, new FrameLayout.LayoutParams(width, height));
	}

	/**
	 * A failure from getParent counts as not visible, so onAdLoaded stops refresh instead of
	 * throwing inside an SDK callback.
	 */
	private boolean isVisible() {
		try {
			return adView != null && adView.getParent() != null;
		} catch (Exception e) {
			return false;
		}
	}

	public void loadAd() {
		if (adView != null) {
			adView.loadAd();
		}
	}

	public void stopAutoRefresh() {
		if (adView != null) {
			adView.stopAutoRefresh();
			// The flag changes only when the view exists, so it always matches a call actually
			// made on the view.
			autoRefreshEnabled = false;
		}
	}

	public void startAutoRefresh() {
		if (adView != null) {
			adView.startAutoRefresh();
			autoRefreshEnabled = true;
		}
	}

	public ViewParent getParent() {
		// Unlike the other methods there is no null check on adView here.
		return adView.getParent();
	}

	public View getView() {
		return adView;
	}
	
	public void recycle() {
		// Refresh is stopped before detaching. Exceptions, such as a parent that is not a
		// ViewGroup, are swallowed. The adView reference is kept afterwards.
		stopAutoRefresh();
		if (adView != null) {
			try {
				if (adView.getParent() != null) {
					((ViewGroup)adView.getParent()).removeView(adView);
				}
			} catch (Exception e) {}
		}
	}

	public void clean() {
	}
}
