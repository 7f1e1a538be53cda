// Stand-in for the AppLovin MAX SDK interface MaxError (not the real SDK).
package com.applovin.mediation;

/**
 * Only getAdLoadFailureInfo here; the MAX MaxError also has getCode and getMessage.
 */
public interface MaxError {
    String getAdLoadFailureInfo();
}
