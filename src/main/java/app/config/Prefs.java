/*
 * Wraps one lazily opened private SharedPreferences file with typed put and get helpers, and adds
 * JSON put helpers that swallow JSONException. Every put commits synchronously, so the value is on
 * disk when the call returns. Every typed get and put treats a null context as a no-op, and the
 * getters return the caller's default in that case. The preferences instance is cached in a static
 * field, so the context from the first call fixes the file for the rest of the process.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import text.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning about commit() instead of apply(); commit blocks the calling thread
 * until the write finishes.
 */
@SuppressLint("ApplySharedPref")
public class Prefs {

	private static SharedPreferences prefs;

	/**
	 * Synchronized so that two first calls on different threads cannot both open and assign the
	 * instance.
	 */
	private static synchronized SharedPreferences getPrefs(Context context) { // the name is built from the package name
		if (prefs == null)
			prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
		return prefs;
	}

	// put
	public static void putInt(Context context, String key, int value) {
		if (context == null)
			return;
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void putFloat(Context context, String key, float value) {
		if (context == null)
			return;
		getPrefs(context).edit().putFloat(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		if (context == null)
			return;
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		if (context == null)
			return;
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (context == null)
			return;
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	// get
	public static int getInt(Context context, String key, int defaultValue) {
		if (context == null)
			return defaultValue;
		return getPrefs(context).getInt(key, defaultValue);
	}

	public static float getFloat(Context context, String key, float defaultValue){
		if(context==null)
			return defaultValue;
		return getPrefs(context).getFloat(key, defaultValue);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		if (context == null)
			return defaultValue;
		return getPrefs(context).getLong(key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue){
		if (context == null)
			return defaultValue;
		return getPrefs(context).getString(key, defaultValue);
	}

	/**
	 * getBoolean takes a primitive, so a null defaultValue with a non-null context throws
	 * NullPointerException on unboxing, while with a null context the null is returned as is.
	 */
	public static Boolean getBoolean(Context context, String key, Boolean defaultValue){
		if (context == null)
			return defaultValue;
		return getPrefs(context).getBoolean(key, defaultValue);
	}

	// other
	public static boolean isDebug(Context context){
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/* JSON */
	public static void jsonPutObject(JSONObject data, String key, Object value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void jsonPutString(JSONObject data, String key, String value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void jsonPutBoolean(JSONObject data, String key, boolean value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void jsonPutLong(JSONObject data, String key, long value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void jsonPutInt(JSONObject data, String key, int value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * put(double) rejects NaN and infinite values with JSONException, which is printed and leaves
	 * data unchanged.
	 */
	public static void jsonPutDouble(JSONObject data, String key, double value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
