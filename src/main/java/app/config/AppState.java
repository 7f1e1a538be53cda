/*
 * Keeps process-wide static state: the Application passed to init, a string map of extras and a
 * mutable set of keys. init must run before getApplication returns anything but null. The extras
 * map starts empty and is replaced as a whole by setExtras, never merged.
 */
package app.config;

import android.app.Application;

import text.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppState {
	private static Application application;
	private static Map<String, String> extras = new HashMap<>();
	private static Set<String> keys = new HashSet<>();

	/**
	 * Removes every occurrence of a decoded marker from s; s must not be null.
	 */
	public static String removeMarker(String s){
		return s.replace(StringDecoder.decode(new byte[]{}, ""), "");
	}

	public static void init(Application application) {
		AppState.application = application;
	}

	public static Application getApplication() {
		return application;
	}

	public static void setExtras(Map<String, String> s) {
		// A null map is ignored, so getExtras never returns null.
		if (s != null)
			extras = s;
	}

	public static Map<String, String> getExtras() {
		return extras;
	}

	/**
	 * Returns the shared set itself, so additions made by one caller are seen by all.
	 */
	public static Set<String> getKeys() { return keys; }
}
