/*
 * Acts as a static front end for event tracking: init stores the application context, registers a
 * session listener and creates one TrackingSink, and each track method then checks that sink,
 * sometimes validates input through AccessFilter, wraps the data in a Payload subclass and hands
 * it to dispatchEvent. The static tracker field is the shared state, and until init(Application,
 * String) has run most public methods log an error and return without sending anything. Session
 * callbacks report durations to MobclickAgent and through sendMap. The login methods store user
 * data via AppUtils on the handler thread, and some events are also sent to AppsFlyerHelper.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.guard.AccessFilter;
import app.payload.AdInfoPayload;
import app.payload.MapPayload;
import app.payload.JsonPayload;
import app.payload.NamedIntPayload;
import app.payload.Payload;
import app.payload.StringPairPayload;
import app.payload.StringPayload;
import app.session4.SessionListener;
import app.session4.SessionTracker;
import text.StringDecoder;
import app.AppContext;
import app.billing.AppUtils;
import app.billing.DebugLog;

public class AnalyticsTracker {

    /**
     * Log tag shared by every Log and DebugLog call in the class, decoded once when the class
     * loads.
     */
    private static String TAG = StringDecoder.decode(
            new byte[]{}, "");

    /**
     * The single sink all payloads go to. It stays null until init(Application, String) picks
     * DebugTrackingSink or EventUploader, and nothing here sets it back to null, so later init
     * calls skip setup.
     */
    private static TrackingSink tracker;


    /**
     * This overload does nothing and leaves tracker null.
     */
    public static void init() {
    }
    public static void init(Application application) {
        // Delegates with a decoded caller string, which is compared below to choose the sink type.
        init(application, StringDecoder.decode(new byte[]{}, ""));
    }

    public static void init(Application application, String caller) {
        AppContext.init(application);
        // This guard makes setup one-shot: once a sink exists, later calls only refresh
        // AppContext.
        if (tracker == null) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Records the init time in milliseconds under a decoded preference key before any
            // other setup step.
            AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{
            }, ""), System.currentTimeMillis());
            try {
                // The listener is registered before tracker is assigned, so its callbacks check
                // tracker for null. An exception here is swallowed and setup goes on without
                // session callbacks.
                new SessionTracker().init(application, new SessionListener() {
                    @Override
                    public void onSessionStart() {
                        if (tracker != null) {
                            tracker.onSessionTick();
                        }
                    }

                    @Override
                    public void onPauseHandled() {
                        // Routes to the private onPause, which forwards to the sink or logs an
                        // error if none exists.
                        onPause();
                    }

                    @Override
                    public void onSessionEnd(String session, long startTime, long duration) {
                        try {
                            // Reports the session length as the event value, cast to int, with an
                            // empty attribute map.
                            MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{
                            }, ""), new HashMap(), (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onActivityReport(String session, long startTime, String name, long offset, long duration) {

                    }

                    @Override
                    public void onIntervalReport(String session, long startTime, long endTime, long duration) {
                        // The three reports below each sit in their own try block, so one failing
                        // does not stop the others.
                        try {
                            MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{
                            }, ""), new HashMap(), (int) duration);
                        } catch (Exception e) {
                        }
                        try {
                            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{},
                                    ""));
                        } catch (Exception e) {
                        }
                        try {
                            Map<String, Object> ss = new HashMap<String, Object>();
                            JSONObject jo = new JSONObject();
                            jo.put(StringDecoder.decode(new byte[]{}, ""), session);
                            jo.put(StringDecoder.decode(new byte[]{}, ""), startTime);
                            jo.put(StringDecoder.decode(new byte[]{}, ""), endTime);
                            // The duration is divided by 1000.0 into a double, so a duration of
                            // 2500 becomes 2.5.
                            jo.put(StringDecoder.decode(new byte[]{}, ""), duration / 1000.0);
                            ss.put(StringDecoder.decode(new byte[]{}, ""), jo);
                            // Sent immediately with isFilter false, so AccessFilter is skipped. If
                            // tracker is still null, sendMap only logs and returns.
                            sendMap(StringDecoder.decode(new byte[]{}, ""), ss, true, false);
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + (duration / 1000.0));
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }
                });
            } catch (Exception e) {
            }
            try {
                // TextUtils.equals tolerates a null caller. Only an exact match selects
                // DebugTrackingSink, and any other caller gets EventUploader.
                if (TextUtils.equals(caller, StringDecoder.decode(new byte[]{
                }, ""))) {
                    tracker = new DebugTrackingSink();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + caller);
                } else {
                    tracker = new EventUploader();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + caller);
                }
            } catch (Exception e) {
            }
            try {
                // The double-brace initialiser builds an anonymous HashMap subclass holding two
                // fixed decoded entries, sent unfiltered and not immediately.
                HashMap<String, Object> map = new HashMap<String, Object>() {
                    {
                        put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                };
                sendMap(StringDecoder.decode(new byte[]{}, ""), map, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null map is passed here. With isFilter false, sendMap never reads the map, so
            // MapPayload receives null as its value.
            sendMap(StringDecoder.decode(new byte[]{
            }, ""), null, true, false);
            try {
                MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *添加事件
     */
    public static void trackValue(String category, String action, String label, String extend, String currency, double value) {
        // Arguments map by position, so category fills trackFullValue's code parameter, action its
        // category, label its action and extend its label. city, house, area and uniqueKey are
        // null.
        trackFullValue(category, action, label, extend, currency, value, null, null, null, null);
    }

    public static void trackValueFloat(String category, String action, String label, String extend, String currency, float value) {
        // The float is widened to double when passed to trackFullValue.
        trackFullValue(category, action, label, extend, currency, value, null, null, null, null);
    }

    public static void trackFullValue(String code, String category, String action, String label, String currency, double value, String city, String house, String area, String uniqueKey) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + category + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + value);
        // dispatch always passes immediatelySend as true to the sink.
        dispatch(StringDecoder.decode(new byte[]{}, ""), new AdInfoPayload(code, category, action, label, currency, value, city, house, area, uniqueKey));
    }


    /**
     * event：事件分类
     * preCount：次数
     */
    public static void trackCount(String event, int preCount) {
        trackCountEvent(event, preCount, false);
    }

    public static void trackCountEvent(String event, int preCount, boolean immediatelySend) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{
        }, "") + event);
        // The empty check comes after the log line, so an empty event is still logged but never
        // dispatched.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new NamedIntPayload(event, preCount), immediatelySend);
    	// Each counted event is also passed by name to AppsFlyerHelper, but preCount is not.
    	trackEvent(event);
    }


    /**
     * key：键
     * value：值
     */
    public static void trackKeyValue(String key, String value) {
        trackKeyValueEvent(key, value, false);
    }

    public static void trackKeyValueEvent(String key, String value, boolean immediatelySend) {

        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{
    }, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, "") + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        dispatchEvent(StringDecoder.decode(
                new byte[]{}, ""), new StringPairPayload(key, value) , immediatelySend);
        // Only keys ending with a decoded suffix are also sent to AppsFlyerHelper.
        if(key.endsWith(StringDecoder.decode(
                new byte[]{}, ""))){
        	trackEvent(key);
        }
    }

    /**
     * 增加k-v对,支持多个
     */
    public static void trackMap(String key, Map<String, Object> value) {
        trackMapEvent(key, value, false);
    }

    public static void trackMapEvent(String key, Map<String, Object> value, boolean immediatelySend) {
        // Public map tracking always requests AccessFilter validation. init calls sendMap directly
        // with isFilter false to skip it.
        sendMap(key, value, immediatelySend, true);
    }

    public static void sendMap(String key, Map<String, Object> value, boolean immediatelySend, boolean isFilter) {

        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{
        }, ""));
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The filter runs only when isFilter is true. A rejected map is logged with its key and
        // dropped.
        if (isFilter && !AccessFilter.getInstance().validateParams(key, value)) {
            Log.v(TAG, StringDecoder.decode(
                    new byte[]{}, "") + key);
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new MapPayload(key, value), immediatelySend);
    }

    /**
     * 添加json对象
     */
    public static void trackJson(String key, JSONObject value) {
        trackJsonEvent(key, value, false);
    }

    public static void trackJsonEvent(String key, JSONObject value, boolean immediatelySend) {

        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, ""));
        // Unlike the other entry points, neither key nor value is checked for empty or null before
        // dispatch.
        dispatchEvent(StringDecoder.decode(
                new byte[]{}, ""), new JsonPayload(key, value), immediatelySend);
    }

    /**
     * 添加k-v对
     */
    public static void trackPair(String key, String value) {
        trackPairEvent(key, value, false);
    }

    public static void trackPairEvent(String key, String value, boolean immediatelySend) {

        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, ""));
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Pairs are always filtered through isValid, whereas for maps filtering is optional.
        if (!AccessFilter.getInstance().isValid(key, value)) {
            Log.v(TAG, StringDecoder.decode(
                    new byte[]{}, "") + key);
            return;
        }
        dispatchEvent(StringDecoder.decode(
                new byte[]{}, ""), new StringPayload(key, value), immediatelySend);
    }


    public static void trackJsonString(String key, String value) {
        trackJsonStringEvent(key, value, false);
    }

    public static void trackJsonStringEvent(String key, String value, boolean immediatelySend) {

        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, ""));
        try {
            // Text that does not parse as a JSON object throws JSONException, which is printed,
            // and the event is dropped.
            trackJsonEvent(key, new JSONObject(value), immediatelySend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void dispatch(String scheme, Payload payload) {
        // Fixes immediatelySend to true for every caller of dispatch.
        dispatchEvent(scheme, payload, true);
    }

    private static void dispatchEvent(String scheme, Payload payload, boolean immediatelySend) {

        // Final guard before sink.send. The public callers have already checked tracker, but
        // dispatch itself does not.
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }
        tracker.send(scheme, payload, immediatelySend);
    }

    /**
     * Returns silently before init, unlike most methods here, which log an error.
     */
    public static void flush() {
        if (tracker == null) {
            return;
        }
        tracker.flush();
    }

    /**
     * 设置用户信息
     */
    public static void onLoginSuccess(final String userId, final String userName) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }

        // Both values must be non-empty. This also ensures charAt(length - 1) below has a
        // character to read.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName)) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, ""));
        // The work is posted to AppContext's handler, so the preferences are written and
        // onUserReady runs later on that handler's thread, not before this method returns.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DebugLog.logVerbose(TAG, StringDecoder.decode(
                        new byte[]{}, "") + userId + StringDecoder.decode(
                        new byte[]{}, "") + userName);

                String chan = userName;
                // Strips at most one trailing slash, e.g. "a/b/" becomes "a/b" and "a//" becomes
                // "a/".
                if(chan.charAt(chan.length()-1) == '/'){
                  chan = chan.substring(0,chan.length()-1);
                }
                // The slash-trimmed name is stored here, and the result of the replace below is
                // stored once more at the end.
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(
                        new byte[]{}, ""), chan);
                chan = chan.replace(StringDecoder.decode(
                        new byte[]{}, ""), StringDecoder.decode(
                        new byte[]{}, ""));
                DebugLog.logVerbose(TAG, StringDecoder.decode(
                        new byte[]{}, "") + chan);

                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(
                        new byte[]{}, ""), userId);
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(
                        new byte[]{}, ""), chan);
                // The sink is notified only after all values have been written through AppUtils.
                tracker.onUserReady();
            }
        });
    }

    public static void onLoginWithToken(final long uid, final String token, final String userName) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }

        // uid must be positive and both strings non-empty. The userName check keeps the charAt
        // call in run() in range.
        if (uid <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(userName)) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // the token itself is masked so it never reaches the log
                DebugLog.logVerbose(TAG, StringDecoder.decode(
                        new byte[]{}, "") + uid+StringDecoder.decode(
                        new byte[]{}, "") + "***" +StringDecoder.decode(
                        new byte[]{}, "") + userName);

                String domain = userName;
                // Same single-trailing-slash trim as in onLoginSuccess, written as a conditional
                // expression.
                domain = (domain.charAt(domain.length()-1) == '/')? domain.substring(0,domain.length()-1):domain;
                // The first replace deletes every occurrence of a decoded substring. The second
                // swaps one decoded substring for another.
                domain = domain.replace(StringDecoder.decode(
                        new byte[]{}, ""), "");
                domain = domain.replace(StringDecoder.decode(
                        new byte[]{}, ""), StringDecoder.decode(
                        new byte[]{}, ""));
                DebugLog.logVerbose(TAG,StringDecoder.decode(
                        new byte[]{}, "") +domain);

                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(
                        new byte[]{}, ""), domain);
                AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(
                        new byte[]{}, ""), uid);
                // The unmasked token is written through AppUtils under a decoded key.
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(
                        new byte[]{}, ""), token);
                tracker.onUserReady();
            }
        });
    }

    /**
     * Accepts a flag but does nothing with it.
     */
    public static void setLogDebug(boolean logDebug) {
    	
    }
    
    public static void setCollectEnabled(boolean enabled) {
        // Logged before the null check, so the requested value appears in the log even when no
        // sink exists.
        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, "") + String.valueOf(enabled));
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }
        tracker.setCollectEnabled(enabled);
    }

    private static void onResume() {
        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, ""));
        // Unlike onPause, a missing sink here is skipped without an error log.
        if (tracker != null) {
        	tracker.onResume();
        }
    }

    private static void onPause() {
        Log.v(TAG, StringDecoder.decode(
                new byte[]{}, ""));

        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{}, ""));
            return;
        }
        tracker.onPause();
    }

    private static void trackEvent(String event) {
		try {
			// Any exception from AppsFlyerHelper is printed and swallowed, so the tracking methods
			// that call this never fail because of it.
			com.appsflyer.AppsFlyerHelper.logEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
