/*
 * Interstitial and rewarded ids are passed apart, and results come back through the listener
 * rather than a return value.
 */
package source;

import android.content.Context;

/**
 * Collects the signals of the given placements.
 */
public interface SignalSource {
    void collectSignals(Context context, String[] interstitialPlacementIds, String[] rewardedPlacementIds, SignalListener listener);
}
