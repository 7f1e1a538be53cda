/*
 * Loads and shows a rewarded ad through the Google Mobile Ads SDK on top of ScarAdapter. loadAd
 * passes the request to RewardedAd.load with the load callback owned by RewardedCallbacks, which
 * stores the loaded ad back here through setAd.
 */
package talnenor;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ads.signal.QuerySignal;
import common.ErrorHandler;
import common.ScarRewardedAdListener;
import common.ScarAdapterError;
import scar.AdLoadListener;
import scar.AdMetadata;

/**
 * The rewarded video adapter for a GMA SDK ad.
 */
public class RewardedAdapter extends ScarAdapter<RewardedAd> {

  public RewardedAdapter(
      Context context,
      QuerySignal queryInfoHolder,
      AdMetadata scarAdMetadata,
      ErrorHandler errorHandler,
      ScarRewardedAdListener listener) {
    super(context, scarAdMetadata, queryInfoHolder, errorHandler);
    // This must be set here because ScarAdapter.load dereferences listenerHolder, and both loadAd
    // and show cast it to RewardedCallbacks.
    this.listenerHolder = new RewardedCallbacks(listener, this);
  }

  @Override
  protected void loadAd(AdRequest adRequest, AdLoadListener adLoadCallback) {
    RewardedAd.load(
        _context,
        _scarAdMetadata.getAdUnitId(),
        adRequest,
        ((RewardedCallbacks) listenerHolder).getLoadCallback());
  }

  @Override
  public void show(Activity activity) {
    if (ad != null) {
      // The reward listener is supplied only at show time, so reward events reach the listener
      // only for ads shown through this method.
      ad.show(activity, ((RewardedCallbacks) listenerHolder).getRewardListener());
    } else {
      errorHandler.handleError(
          ScarAdapterError.adNotLoadedError(_scarAdMetadata));
    }
  }
}
