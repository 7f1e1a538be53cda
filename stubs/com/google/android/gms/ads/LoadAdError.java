// Stand-in for the Google Mobile Ads class LoadAdError (not the real SDK).
package com.google.android.gms.ads;

/**
 * Lacks getResponseInfo, unlike Google Mobile Ads.
 */
public class LoadAdError extends AdError {
    /** Code of the error reported when a request has nothing to serve. */
    public static final int NO_FILL_CODE = 3;
    /** Message of the error reported when a request has nothing to serve. */
    public static final String NO_FILL_MESSAGE = "No fill";

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
