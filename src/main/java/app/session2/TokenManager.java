/*
 * Keeps the current ConfigResponse.Session in a singleton and answers session id, token and device
 * key from it. setSession also persists the device key through AppUtils when none is stored yet,
 * so getDeviceKey can answer before any session is set.
 */
package app.session2;

import android.text.TextUtils;

import app.AppContext;

import app.response.ConfigResponse;
import app.billing.AppUtils;
import text.StringDecoder;

public class TokenManager {

    private static TokenManager INSTANCE = new TokenManager();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    private ConfigResponse.Session session;

    /**
     * The field is assigned before the persist step, so a session without config still becomes
     * current; the resulting exception is only logged. A stored key is never overwritten.
     */
    public void setSession(ConfigResponse.Session session) {
        try {
            this.session = session;
            if (TextUtils.isEmpty(AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), ""))) {
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), session.config.deviceKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ConfigResponse.Session getSession() {
        return session;
    }

    public long getSessionId() {
        // Without a session the id is 0 and the token an empty string.
        return session != null ? getSession().sessionId : 0;
    }

    public String getToken() {
        return session != null ? getSession().token : "";
    }

    public String getDeviceKey() {
        return session != null ? session.config.deviceKey : AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

}
