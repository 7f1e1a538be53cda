/*
 * Typed readers for org.json objects that never throw: each checks has(name) and returns the
 * caller's default when the key is absent, the value cannot be converted, or the object itself is
 * null, since the resulting NullPointerException is caught too. org.json coerces where it can, so
 * getInt on "5" gives 5 and on 5.9 gives 5.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Example: {"n":"x"} fails conversion inside getInt, the exception is dropped, and
     * defaultValue is returned.
     */
    public static int getInt(JSONObject json, String name, int defaultValue) {
        try {
            if (json.has(name))
                return json.getInt(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static long getLong(JSONObject json, String name, long defaultValue) {
        try {
            if (json.has(name))
                return json.getLong(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static double getDouble(JSONObject json, String name, double defaultValue) {
        try {
            if (json.has(name))
                return json.getDouble(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static boolean getBoolean(JSONObject json, String name, boolean defaultValue) {
        try {
            if (json.has(name))
                return json.getBoolean(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * No type check applies here, so a numeric value comes back as its text form.
     */
    public static String getString(JSONObject json, String name, String defaultValue) {
        try {
            if (json.has(name))
                return json.getString(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject json, String name, JSONArray defaultValue) {
        try {
            if (json.has(name))
                return json.getJSONArray(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject json, String name, JSONObject defaultValue) {
        try {
            if (json.has(name))
                return json.getJSONObject(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

}
