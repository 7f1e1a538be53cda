// Stand-in for the Google Mobile Ads interface RewardItem (not the real SDK).
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; the Google RewardItem has getAmount and getType.
 */
public interface RewardItem {
}
