/*
 * Declares a configuration payload as an OutgoingMessage body. ConfigEnvelope pairs a code with a
 * ConfigBody, which holds localized names, per-key limits, a version, item groups and a ratio.
 * CategoryResponse reuses Limit and UpdateResponse reuses ConfigBody, so changing their fields
 * changes those payloads too.
 */
package app.model;

import java.util.List;
import java.util.Map;

import app.net.OutgoingMessage;
import json.JsonField;

public class ResourceConfig extends OutgoingMessage<ResourceConfig.ConfigEnvelope> {

    /** Envelope holding the config body and a code. */
    public static class ConfigEnvelope {
        /**
         * Both start as null, so callers must check body before reading from it.
         */
        @JsonField("")
        public ConfigBody body   = null;
        @JsonField("")
        public String     code   = null;

    }

    /** Config body. */
    public class ConfigBody {
        /**
         * Nested map from String keys to String-to-String maps, null until set.
         */
        @JsonField("")
        public Map<String, Map<String, String>> localizedNames    = null;
        @JsonField("")
        public Map<String, Limit>               limits;
        @JsonField("")
        public String                           version;
        @JsonField("")
        public ItemGroups                       itemGroups;
        @JsonField("")
        public Ratio                            ratio;
    }

    /** Per-item limit entry. */
    public class Limit {
        @JsonField("")
        public long expireTime;
        @JsonField("")
        public int  maxCount;

    }

    /** Ratio value. */
    public class Ratio {
        @JsonField("")
        public float value = 0.0F;
    }

    /** Named entry with a code. */
    public static class LocalizedName {
        @JsonField("")
        public String name;
        @JsonField("")
        public String code;
    }

    /** Primary and secondary item lists. */
    public static class ItemGroups {
        @JsonField("")
        public List<LocalizedName> secondaryItems;
        @JsonField("")
        public List<LocalizedName> primaryItems;
    }
}
