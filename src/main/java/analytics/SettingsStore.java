/*
 * Static accessors for persisted values read through AppUtils, using defaults of an empty string
 * or -1 when unset; EventQueue uses getStoredString as its send gate and request key.
 */
package analytics;

import app.AppContext;
import app.billing.AppUtils;
import text.StringDecoder;

public class SettingsStore {


    public static String getStoredString() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static long getStoredUid() {
        return AppUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
    }

    public static String getStoredDeviceKey() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

}
