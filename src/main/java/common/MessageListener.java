package common;

import scar.AdMetadata;

/**
 * An error of a SCAR adapter, as handed to the {@link ErrorHandler}: a code and a message naming the ad unit.
 */
public class MessageListener {
    public static final int AD_NOT_LOADED = 1;
    public static final int MISSING_QUERY_INFO = 2;

    public final int code;
    public final String message;

    private MessageListener(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MessageListener adNotLoadedError(AdMetadata metadata) {
        return new MessageListener(AD_NOT_LOADED, "Cannot show ad that is not loaded for ad unit " + metadata.getAdUnitId());
    }

    public static MessageListener missingQueryInfoError(AdMetadata metadata) {
        return new MessageListener(MISSING_QUERY_INFO, "Missing query info for ad unit " + metadata.getAdUnitId());
    }
}
