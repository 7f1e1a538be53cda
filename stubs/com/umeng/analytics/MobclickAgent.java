/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which is not served on Maven Central.
 * It keeps each call as the line Umeng would report, so a run can show what reached it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    private static final List<String> reported = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        report("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        report("event " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        report("event " + eventId + " " + new TreeMap<>(values));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> values, int value) {
        report("event " + eventId + " " + new TreeMap<>(values) + " value=" + value);
    }

    public static void reportError(Context context, String error) {
        report("error " + error);
    }

    /** What reached the stand-in, in order. */
    public static synchronized List<String> getReported() {
        return new ArrayList<>(reported);
    }

    /**
     * Each call is only recorded and logged here, unlike Umeng's SDK, which sends the event on to
     * Umeng's servers.
     */
    private static synchronized void report(String line) {
        reported.add(line);
        Log.i("MobclickAgent", line);
    }
}
