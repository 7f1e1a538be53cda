package app.response;

import org.json.JSONObject;

import app.model.ResourceConfig;
import app.net.ApiResponse;
import app.util.JsonUtil;
import text.StringDecoder;
import z.d_2;

public class ConfigResponse extends ApiResponse<ConfigResponse.Session> {


    public static class Session {

        @d_2("")
        public long sessionId;
        @d_2("")
        public String token;
        @d_2("")
        public Config config;
        @d_2("")
        public Links links;

        @d_2("")
        public ResourceConfig.ConfigBody appsFlyerConfig = null;

    }

    public class Links {
        @d_2("")
        public String url;
    }

    public class Config {

        @d_2("")
        public boolean enabled = false;
        @d_2("")
        public String deviceKey;
        @d_2("")
        public String name;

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
