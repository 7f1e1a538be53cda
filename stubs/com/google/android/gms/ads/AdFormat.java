// Stand-in for the Google Mobile Ads class AdFormat (not the real SDK).
package com.google.android.gms.ads;

/**
 * Only two formats; the Google AdFormat also has BANNER and others.
 */
public enum AdFormat {
    INTERSTITIAL,
    REWARDED
}
