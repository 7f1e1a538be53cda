/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), an AAR that can't be had here.
 * It keeps the events logged and the additional data it was given, so a run can show what reached it.
 * It has no Play store to ask for the install referrer, so it never has one.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();
    private final Map<String, Object> additionalData = new HashMap<>();
    private String installReferrer;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Records and logs the event only, with values sorted by key, and sends nothing.
     */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String line = eventValues == null ? eventName : eventName + " " + new TreeMap<>(eventValues);
        events.add(line);
        Log.i("AppsFlyerLib", "event " + line);
    }

    public synchronized void setAdditionalData(Map<String, Object> data) {
        additionalData.putAll(data);
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    /** The events logged, in order, each as its name and values. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    /** The additional data sent with the events. */
    public synchronized Map<String, Object> getAdditionalData() {
        return new HashMap<>(additionalData);
    }
}
