package talnenor;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.signal.QuerySignal;
import common.BillingManager;
import common.ErrorHandler;
import common.MessageListener;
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
      BillingManager listener) {
    super(context, scarAdMetadata, queryInfoHolder, errorHandler);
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
    if (ad != null) {
      ad.show(activity);
    } else {
      errorHandler.handleError(
          MessageListener.adNotLoadedError(_scarAdMetadata));
    }
  }
}
