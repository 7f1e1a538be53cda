package analytics;

import app.AppContext;
import app.billing.AppUtils;
import text.StringDecoder;

public class SettingsStore {


    public static String getStoredString() {
        String str = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        return str;
    }

    public static long getStoredLong() {
        long mlong = AppUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
        return mlong;
    }

    public static String getStoredDeviceKey() {
        String deviceKey = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        return deviceKey;
    }

}
