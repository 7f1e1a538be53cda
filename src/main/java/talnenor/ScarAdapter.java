package talnenor;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;

import ads.signal.QuerySignal;
import common.ErrorHandler;
import common.ScarAdapterError;
import scar.AdLoadListener;
import scar.AdMetadata;
import scar.ScarAd;

/**
 * The adapter for a GMA SDK ad.
 *
 * @param <T> Ad type for the GMA SDK ad.
 */
public abstract class ScarAdapter<T> implements ScarAd {

  protected T ad;
  protected AdListenerHolder listenerHolder;
  protected Context _context;
  protected AdMetadata _scarAdMetadata;
  protected QuerySignal queryInfoHolder;

  protected ErrorHandler errorHandler;

  /**
   * Constructor for ScarAdapter class.
   *
   * @param context Context used to load the ad.
   * @param scarAdMetadata Metadata of the ad.
   * @param queryInfoHolder Holder of the QueryInfo.
   * @param errorHandler Handler for errors.
   */
  public ScarAdapter(
      Context context,
      AdMetadata scarAdMetadata,
      QuerySignal queryInfoHolder,
      ErrorHandler errorHandler) {
    this._context = context;
    this._scarAdMetadata = scarAdMetadata;
    this.queryInfoHolder = queryInfoHolder;
    this.errorHandler = errorHandler;
  }

  /**
   * Set the loaded ad.
   *
   * @param ad Ad object for the GMA SDK.
   */
  public void setAd(T ad) {
    this.ad = ad;
  }

  /**
   * Load ad.
   *
   * @param loadListener Listener from the publisher.
   */
  @Override
  public void load(final AdLoadListener loadListener) {
    if (queryInfoHolder != null) {
      AdInfo adInfo = new AdInfo(
          queryInfoHolder.getQueryInfo(),
          _scarAdMetadata.getAdString());
      AdRequest request = new AdRequest.Builder().setAdInfo(adInfo).build();
      listenerHolder.setAdListener(loadListener);
      loadAd(request, loadListener);
    } else {
      errorHandler.handleError(
          ScarAdapterError.missingQueryInfoError(_scarAdMetadata));
    }
  }

  /**
   * Load ad implementation.
   *
   * @param adRequest        Ad request for the GMA SDK.
   * @param loadListener Listener from the publisher.
   */
  protected abstract void loadAd(
      AdRequest adRequest,
      AdLoadListener loadListener);
}
