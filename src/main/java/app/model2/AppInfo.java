/*
 * Holds app version, build number, advertising identifier and a tag as JSON-mapped public fields.
 */
package app.model2;

import json.JsonField;

/**
 * 应用信息
 */
public class AppInfo {

    @JsonField("")
    public int versionCode;
    @JsonField("")
    public String versionName;
    @JsonField("")
    public int buildNumber;
    @JsonField("")
    public String advertisingId;
    @JsonField("")
    public String tag;

}
