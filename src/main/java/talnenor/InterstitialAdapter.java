/*
 * Loads and shows an interstitial ad through the Google Mobile Ads SDK on top of ScarAdapter.
 * ScarAdapter.load builds the request and stores the publisher listener, then calls loadAd. loadAd
 * hands the request to InterstitialAd.load with the callback owned by InterstitialCallbacks, which
 * stores the loaded ad back here through setAd.
 */
package talnenor;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.signal.QuerySignal;
import common.ScarInterstitialAdListener;
import common.ErrorHandler;
import common.ScarAdapterError;
import scar.AdLoadListener;
import scar.AdMetadata;

/**
 * The interstitial adapter for a GMA SDK ad.
 */
public class InterstitialAdapter extends ScarAdapter<InterstitialAd> {

  public InterstitialAdapter(
      Context context,
      QuerySignal queryInfoHolder,
      AdMetadata scarAdMetadata,
      ErrorHandler errorHandler,
      ScarInterstitialAdListener listener) {
    super(context, scarAdMetadata, queryInfoHolder, errorHandler);
    // This is set here because ScarAdapter.load dereferences listenerHolder and both loadAd and
    // show need it to be an InterstitialCallbacks.
    this.listenerHolder = new InterstitialCallbacks(listener, this);
  }

  @Override
  protected void loadAd(AdRequest adRequest, AdLoadListener adLoadCallback) {
    InterstitialAd.load(
        _context,
        _scarAdMetadata.getAdUnitId(),
        adRequest,
        ((InterstitialCallbacks) listenerHolder).getLoadCallback());
  }

  @Override
  public void show(Activity activity) {
    // The ad is only non-null after the load callback has called setAd. Before that, a show call
    // is reported to the error handler as not loaded.
    if (ad != null) {
      ad.show(activity);
    } else {
      errorHandler.handleError(
          ScarAdapterError.adNotLoadedError(_scarAdMetadata));
    }
  }
}
