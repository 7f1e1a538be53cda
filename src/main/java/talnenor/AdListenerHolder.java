/*
 * Holds the publisher's load listener, which ScarAdapter.load sets and the load callbacks notify.
 */
package talnenor;

import scar.AdLoadListener;

public class AdListenerHolder {
  // The pub listener.
  protected AdLoadListener adListener;

  public void setAdListener(AdLoadListener adListener) {
    this.adListener = adListener;
  }
}
