/*
 * Errors are made only through the two factory methods, each fixing the code and building the
 * message from the ad unit id.
 */
package common;

import scar.AdMetadata;

/**
 * An error of a SCAR adapter, as handed to the {@link ErrorHandler}: a code and a message naming the ad unit.
 */
public class ScarAdapterError {
    /**
     * Distinct codes let a handler tell the two failures apart without parsing the message.
     */
    public static final int AD_NOT_LOADED = 1;
    public static final int MISSING_QUERY_INFO = 2;

    public final int code;
    public final String message;

    private ScarAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ScarAdapterError adNotLoadedError(AdMetadata metadata) {
        // For ad unit "u1": "Cannot show ad that is not loaded for ad unit u1".
        return new ScarAdapterError(AD_NOT_LOADED, "Cannot show ad that is not loaded for ad unit " + metadata.getAdUnitId());
    }

    public static ScarAdapterError missingQueryInfoError(AdMetadata metadata) {
        return new ScarAdapterError(MISSING_QUERY_INFO, "Missing query info for ad unit " + metadata.getAdUnitId());
    }
}
