package app.model2;

import z.d_2;

/**
 * 应用信息
 */
public class AppInfo {

    @d_2("")
    public int versionCode;
    @d_2("")
    public String versionName;
    @d_2("")
    public int buildNumber;
    @d_2("")
    public String advertisingId;
    @d_2("")
    public String tag;

}
