package app.socket;

import app.util.StringCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class WsMessages {
    public static String clientLibrary = StringCipher.decode(new byte[]{}, "")
            , clientLibraryVersion = StringCipher.decode(new byte[]{}, "")
            , sdkKey = StringCipher.decode(new byte[]{}, "")
            , typeKey = StringCipher.decode(new byte[]{}, "")
            , versionKey = StringCipher.decode(new byte[]{}, "");

    public static final String heartbeatCmd = StringCipher.decode(new byte[]{}, "")
            , dictCmd = StringCipher.decode(new byte[]{}, "")
            , protosCmd = StringCipher.decode(new byte[]{}, "")
            , versionCmd = StringCipher.decode(new byte[]{}, "")

            , serverSide = StringCipher.decode(new byte[]{}, "")
            , clientSide = StringCipher.decode(new byte[]{}, "");

    public static String userKey = StringCipher.decode(new byte[]{}, "");

    public static final String codeKey = StringCipher.decode(new byte[]{}, "");

    public static final int HTTP_OK = 200,
            HTTP_SERVER_ERROR = 500,
            HTTP_NOT_IMPLEMENTED = 501;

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
