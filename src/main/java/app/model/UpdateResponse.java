/*
 * Models an update description as an OutgoingMessage body. UpdateInfo is a flat record of version
 * numbers, URLs, paths, hashes and flags, with PackageInfo and ArchiveInfo as nested records. It
 * reuses ResourceConfig.ConfigBody and CouponResponse.Promotion, so one payload can carry a
 * configuration and a promotion that Promotion.merge can fold into an existing one.
 */
package app.model;

import app.net.OutgoingMessage;
import json.JsonField;

public class UpdateResponse extends OutgoingMessage<UpdateResponse.UpdateInfo> {

    public static class UpdateInfo {
        @JsonField("")
        public int             versionCode;
        @JsonField("")
        public String          changelog;
        @JsonField("")
        public String          downloadUrl;
        @JsonField("")
        public PackageInfo     packageInfo;
        @JsonField("")
        public String          title;
        /**
         * minVersion and maxVersion are plain ints. Nothing here keeps minVersion at or below
         * maxVersion or relates either to versionCode.
         */
        @JsonField("")
        public int             minVersion;
        @JsonField("")
        public int             maxVersion;
        @JsonField("")
        public int             sizeKb;
        @JsonField("")
        public String          channel;
        @JsonField("")
        public String          tag;
        @JsonField("")
        public String          filePath;
        @JsonField("")
        public String          localPath;
        @JsonField("")
        public float           ratio;
        @JsonField("")
        public int             sequence;
        @JsonField("")
        public String          hashValue;
        @JsonField("")
        public ResourceConfig.ConfigBody config;
        @JsonField("")
        public String          backupUrl;
        /**
         * These three fields are typed Object, so readers must test the runtime type before
         * casting.
         */
        @JsonField("")
        public Object          extraData;
        @JsonField("")
        public Object          extraInfo;
        @JsonField("")
        public Object          extraFlags;
        @JsonField("")
        public int             retryCount;
        @JsonField("")
        public ArchiveInfo     archive;
        @JsonField("")
        public int             priority;
        @JsonField("")
        public String          subtitle;
        @JsonField("")
        public boolean         mandatory;
        /**
         * Null until set; a caller passing it to Promotion.merge must check for null first,
         * because merge reads fields of its incoming argument directly.
         */
        @JsonField("")
        public CouponResponse.Promotion promotion = null;
        @JsonField("")
        public String          remark             = null;

    }

    /** Nested package metadata. */
    public static class PackageInfo {
        @JsonField("")
        public String  ver;
        /**
         * forceUpdate, silent and wifiOnly are primitives and read false when never set.
         */
        @JsonField("")
        public boolean forceUpdate;
        @JsonField("")
        public String  extra;
        @JsonField("")
        public String  url;
        @JsonField("")
        public boolean silent;
        @JsonField("")
        public boolean wifiOnly;
        @JsonField("")
        public String  md5;
        @JsonField("")
        public String  fileName;

    }

    /** Nested archive metadata. */
    public static class ArchiveInfo {
        @JsonField("")
        public int    sizeBytes;
        @JsonField("")
        public String code;
        @JsonField("")
        public int    partCount;
        @JsonField("")
        public String zip;

    }
}
