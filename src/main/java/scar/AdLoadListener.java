/*
 * The listener passed to ScarAd.load.
 */
package scar;

/**
 * Told when a SCAR ad has loaded.
 */
public interface AdLoadListener {
    void onAdLoaded();
}
