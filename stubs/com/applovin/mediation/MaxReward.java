// Stand-in for the AppLovin MAX SDK interface MaxReward (not the real SDK).
package com.applovin.mediation;

/**
 * Empty here; the MAX MaxReward has getLabel and getAmount.
 */
public interface MaxReward {
}
