/*
 * Models a configuration response whose payload is a Session: a session id, token, Config switch
 * block, Links URL and an optional ResourceConfig.ConfigBody. Config and Links are inner,
 * non-static classes, so creating one needs an enclosing ConfigResponse instance, while Session is
 * static.
 */
package app.response;

import org.json.JSONObject;

import app.model.ResourceConfig;
import app.net.ApiResponse;
import app.util.JsonUtil;
import text.StringDecoder;
import json.JsonField;

public class ConfigResponse extends ApiResponse<ConfigResponse.Session> {


    public static class Session {

        @JsonField("")
        public long sessionId;
        @JsonField("")
        public String token;
        @JsonField("")
        public Config config;
        @JsonField("")
        public Links links;

        /**
         * Stays null unless the response carries it; ConfigManager.applyConfig replaces its held
         * config only when this is non-null.
         */
        @JsonField("")
        public ResourceConfig.ConfigBody appsFlyerConfig = null;

    }

    public class Links {
        @JsonField("")
        public String url;
    }

    public class Config {

        @JsonField("")
        public boolean enabled = false;
        @JsonField("")
        public String deviceKey;
        @JsonField("")
        public String name;

        /**
         * Merges the JSON into this instance in place: a field is overwritten only when its key is
         * present and convertible, otherwise its current value is kept as the default. A null
         * object leaves every field unchanged.
         */
        public void parseFrom(Config config,JSONObject jsonObject) {

            if (jsonObject == null)
                return;

            try {
                enabled = JsonUtil.getBoolean(jsonObject, StringDecoder.decode(new byte[]{}, ""), enabled);
                deviceKey = JsonUtil.getString(jsonObject, StringDecoder.decode(new byte[]{}, ""), deviceKey);
                name = JsonUtil.getString(jsonObject, StringDecoder.decode(new byte[]{}, ""), name);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

}
