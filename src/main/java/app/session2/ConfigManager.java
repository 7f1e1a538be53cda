/*
 * Keeps one shared copy of the latest ResourceConfig.ConfigBody, taken from a ConfigResponse or,
 * failing that, from a cache file. storeResponse writes part of a raw response string to that
 * file, and getConfig lazily loads it the first time nothing is held in memory. applyConfig then
 * passes one inner entry of each localized-names map to AppsFlyerHelper as additional data, and
 * getConversionRate reads the ratio with 0 as fallback.
 */
package app.session2;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerHelper;
import app.AppContext;
import com.appsflyer.JsonMapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.model.ResourceConfig;
import app.response.ConfigResponse;
import app.billing.AppUtils;
import text.StringDecoder;

import org.json.JSONObject;

public class ConfigManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Eagerly created singleton, so every caller shares the config field below.
     */
    private final static ConfigManager INSTANCE = new ConfigManager();

    /**
     * Null until applyConfig supplies a config or getConfig loads the cache.
     */
    private ResourceConfig.ConfigBody config = null; //保持最新获取的配置
    private String localKey = "";

    //创建单例
    public static ConfigManager getInstance() {
        return INSTANCE;
    }


    /**
     * A response without data is ignored. Otherwise a config in it replaces the held one, and
     * nothing more happens unless the held or cached config has a non-null version.
     */
    public void applyConfig(ConfigResponse configResponse) {

        // verify config
        if (configResponse.data == null)
            return;

        if ( configResponse.data.appsFlyerConfig != null){
            this.config = configResponse.data.appsFlyerConfig;
        }

        // Falls back to the cached file when no config was ever received, so additional data can
        // still be sent from cache.
        getConfig();
        if (config == null || config.version == null)
            return;

        try {
            // Maps each localized-names key to one fixed entry of its inner map; a missing inner
            // key gives a null value. Any exception, such as a null map, is swallowed and nothing
            // is sent.
            Iterator<Map.Entry<String, Map<String, String>>> i = this.config.localizedNames.entrySet().iterator();
            Map<String, String> filterMap = new HashMap<>();
            while (i.hasNext()) {
                Map.Entry<String, Map<String, String>> entry = i.next();
                filterMap.put(entry.getKey(), entry.getValue().get(StringDecoder.decode(new byte[]{}, "")));
            }
            // With no keys the helper is not called at all.
            if (!filterMap.isEmpty()){
                AppsFlyerHelper.setAdditionalData(filterMap);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 更新配置数据体
     */
    public void storeResponse(String jsonString) {
        // Parses the string, steps into a fixed child object, and writes a nested object to the
        // cache file only when it exists and a fixed string field in it is non-empty. Malformed
        // JSON or a missing field throws, is only logged, and no write happens. The in-memory
        // config is not touched, so getConfig keeps returning a config already held.
        try {
            JSONObject json = new JSONObject(jsonString);
            json = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            try {
                if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject jsonObject = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    if (!TextUtils.isEmpty(jsonObject.getString(StringDecoder.decode(new byte[]{}, "")))) {
                        String configString = jsonObject.toString();
                        if (!TextUtils.isEmpty(configString)) {
                            AppUtils.writeFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), configString, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取配置数据
     *
     */
    public ResourceConfig.ConfigBody getConfig() {

        // Only reads the file while nothing is held; a failed load leaves null and the next call
        // tries again.
        if (config == null) { //预防首次启动时数据为空
            config = loadCachedConfig(); //读取缓存内容
        }
        return config;
    }

    /**
     * 获取比例系数
     */
    public float getConversionRate() {
        // Returns 0 when no config exists, its ratio is absent, or reading it throws.
        try {
            if (getConfig() != null) {
                if (config.ratio != null) {
                    return config.ratio.value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0f;
    }

    /**
     * 读取缓存配置信息
     *
     */
    private ResourceConfig.ConfigBody loadCachedConfig() {
        // An empty file, or a mapped result without a version, yields null, which callers treat as
        // no config.
        String jsonString = AppUtils.readFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(jsonString)) {
            ResourceConfig.ConfigBody cachedAppData = JsonMapper.getInstance().fromJson(jsonString, ResourceConfig.ConfigBody.class);
            if (cachedAppData != null && cachedAppData.version != null)
                return cachedAppData;
        }
        return null;
    }

}
