/*
 * Collects the string keys and command names of a socket protocol and three HTTP status codes, and
 * builds the handshake JSON from them. buildHandshake nests a version object under sdkKey and an
 * empty user object under userKey. The first group of fields and userKey are not final, so
 * reassigning them before buildHandshake changes what it builds.
 */
package app.socket;

import text.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WsMessages {
    public static String clientLibrary = StringDecoder.decode(new byte[]{}, "")
            , clientLibraryVersion = StringDecoder.decode(new byte[]{}, "")
            , sdkKey = StringDecoder.decode(new byte[]{}, "")
            , typeKey = StringDecoder.decode(new byte[]{}, "")
            , versionKey = StringDecoder.decode(new byte[]{}, "");

    public static final String heartbeatCmd = StringDecoder.decode(new byte[]{}, "")
            , dictCmd = StringDecoder.decode(new byte[]{}, "")
            , protosCmd = StringDecoder.decode(new byte[]{}, "")
            , versionCmd = StringDecoder.decode(new byte[]{}, "")

            , serverSide = StringDecoder.decode(new byte[]{}, "")
            , clientSide = StringDecoder.decode(new byte[]{}, "");

    public static String userKey = StringDecoder.decode(new byte[]{}, "");

    public static final String codeKey = StringDecoder.decode(new byte[]{}, "");

    /**
     * Standard HTTP status numbers: 200 for success, 500 for server error and 501 for not
     * implemented.
     */
    public static final int HTTP_OK = 200,
            HTTP_SERVER_ERROR = 500,
            HTTP_NOT_IMPLEMENTED = 501;

    /**
     * Builds the shape {sdkKey: {typeKey: clientLibrary, versionKey: clientLibraryVersion},
     * userKey: {}} from whatever strings the fields hold at call time. JSONException from org.json
     * put is not caught here and propagates to the caller.
     */
    public static JSONObject buildHandshake() throws JSONException {
        JSONObject data;

        JSONObject version_data = new JSONObject();
        version_data.put(typeKey, clientLibrary);
        version_data.put(versionKey, clientLibraryVersion);

        JSONObject user_data = new JSONObject();

        data = new JSONObject();
        data.put(sdkKey, version_data);
        data.put(userKey, user_data);
        return data;
    }
}
