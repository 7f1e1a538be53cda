package analytics;

import text.StringDecoder;

public class SettingsStore {


    public static String getStoredString() {
        String str = AppUtils.getString3(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        return str;
    }

    public static long getStoredLong() {
        long mlong = AppUtils.getLong3(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
        return mlong;
    }

    public static String getStoredDeviceKey() {
        String deviceKey = AppUtils.getString3(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        return deviceKey;
    }

}
