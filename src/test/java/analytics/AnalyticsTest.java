/*
 * Calls JsBridge and AnalyticsTracker as the game does, then reads what arrived from the
 * DebugTrackingSink log lines, AppsFlyer's logged events, MobclickAgent's reported lines and the
 * app's string prefs. AppsFlyer and Umeng keep their lists across tests, so tests count from the
 * size they saw first. Robolectric clears ShadowLog for each test, so sinkLines can be compared
 * whole. Reflection reaches the default sink's queue, which has no accessor.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.AppContext;
import app.billing.AppUtils;
import app.bridge2.JsBridge;
import support.Await;

/**
 * Analytics events, Umeng, login and upload through JsBridge and AnalyticsTracker, as the game
 * calls them. GameApplication has set up AnalyticsTracker with its default caller, so events go to DebugTrackingSink.
 * Hidden strings read as "": every payload key is "", so the sink sees each payload's last value only.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void logEventsReachSinkAndCountEventsReachAppsFlyer() {
        int flyerBefore = AppsFlyerLib.getInstance().getLoggedEvents().size();
        Map<String, Object> map = new HashMap<>();
        map.put("gold", "5");

        JsBridge.logEvent("level_up");
        JsBridge.logEventStatus("stage", "won", true);
        JsBridge.logEventNormal("shop", "{\"item\":\"sword\"}");
        JsBridge.logEventNormal("bag", map, true);
        AnalyticsTracker.trackPair("pair", "p1");
        AnalyticsTracker.trackJsonString("cfg", "{\"a\":\"b\"}");
        AnalyticsTracker.trackValue("ad", "show", "unit", "x", "USD", 0.5);  // its last field, null, empties it

        // Each line is the payload as JSON, so a count event shows 1 and a status event shows its
        // label.
        assertEquals(Arrays.asList(" {\"\":1}", " {\"\":\"won\"}", " {\"\":{\"item\":\"sword\"}}",
                " {\"\":{\"gold\":\"5\"}}", " {\"\":\"p1\"}", " {\"\":{\"a\":\"b\"}}", " {}"), sinkLines());
        // count events reach AppsFlyer; a key-value event too, as its hidden name suffix is ""
        assertEquals(Arrays.asList("level_up", "stage"), newFlyerEvents(flyerBefore));
    }

    @Test
    public void emptyEventNameAndBadJsonGoNowhere() {
        int flyerBefore = AppsFlyerLib.getInstance().getLoggedEvents().size();
        Map<String, Object> map = Collections.<String, Object>singletonMap("k", "v");

        // Each of these calls is refused: an empty event name, text that does not parse as JSON,
        // or an empty JSON string.
        JsBridge.logEvent("");
        JsBridge.logEventStatus("", "label");
        JsBridge.logEventNormal("", map);
        AnalyticsTracker.trackCount("", 2);
        AnalyticsTracker.trackKeyValue("", "v");
        AnalyticsTracker.trackPair("", "v");
        JsBridge.logEventNormal("shop", "not json");
        JsBridge.logEventNormal("shop", "");
        AnalyticsTracker.trackJsonString("cfg", "not json");

        assertEquals(Collections.emptyList(), sinkLines());
        assertEquals(Collections.emptyList(), newFlyerEvents(flyerBefore));
    }

    @Test
    public void collectDisabledDropsEventsUntilEnabled() {
        // finally turns collection back on even if the assert fails, so later tests in the JVM
        // still get their events.
        AnalyticsTracker.setCollectEnabled(false);
        try {
            JsBridge.logEventStatus("off", "dropped");
            assertEquals(Collections.emptyList(), sinkLines());
        } finally {
            AnalyticsTracker.setCollectEnabled(true);
        }
        JsBridge.logEventStatus("on", "kept");
        assertEquals(Collections.singletonList(" {\"\":\"kept\"}"), sinkLines());
    }

    @Test
    public void eventsStayQueuedWhenTheySendAndFlush() throws Exception {
        // pendingEvents is the live list, so its size after the flush shows what stayed queued.
        List<?> pending = pendingEvents();
        int before = pending.size();

        JsBridge.logEvent("a", true);
        JsBridge.logEvent("b");
        AnalyticsTracker.flush();
        // Runs the flush posted to the queue's own handler thread before the count is taken.
        shadowOf(queueThread().getLooper()).idle();

        // the queue's network check asks for a system service by a hidden (empty) name: no network, nothing sent
        assertEquals(before + 2, pending.size());
    }

    @Test
    public void umengCallsReachUmengOnTheMainThread() {
        int before = MobclickAgent.getReported().size();
        Map<String, String> map = Collections.singletonMap("k", "m");

        JsBridge.onEvent("e1");
        JsBridge.onEvent("e2", "lbl");
        JsBridge.onEventMap("e3", "{\"k\":\"t\"}");
        JsBridge.onEventMap("e4", map);
        JsBridge.onEventValue("e5", "{\"k\":\"t\"}", 3);
        JsBridge.onEventValue("e6", map, 4);
        JsBridge.reportError("boom");
        // reportError lands at once, while the onEvent calls are posted to the main thread and
        // have not run yet.
        assertEquals(Collections.singletonList("error boom"), newUmengLines(before));

        // Waits for the six posted events to join the error line.
        Await.until("the Umeng calls", () -> newUmengLines(before).size() == 7);
        assertEquals(Arrays.asList("error boom", "event e1", "event e2 label=lbl", "event e3 {k=t}", "event e4 {k=m}",
                "event e5 {k=t} value=3", "event e6 {k=m} value=4"), newUmengLines(before));
    }

    @Test
    public void umengMapNotJsonIsRefused() {
        int before = MobclickAgent.getReported().size();

        JsBridge.onEventMap("e1", "not json");
        // The casts pick the Map overloads, which refuse null.
        JsBridge.onEventMap("e2", (Map<String, String>) null);
        JsBridge.onEventValue("e3", (Map<String, String>) null, 1);
        JsBridge.onEventValue("e4", "not json", 2);

        Await.until("the Umeng call", () -> newUmengLines(before).size() == 1);
        // onEventValue sends its value with an empty map in place of one that is not JSON
        assertEquals(Collections.singletonList("event e4 {} value=2"), newUmengLines(before));
    }

    @Test
    public void loginStoresWhatItIsGiven() {
        // every hidden prefs key is "": the last value stored under it stays, here the name without its trailing '/'
        JsBridge.onLoginSuccess("42", "player/");
        // The login is stored through a posted task, so the test waits for it.
        Await.until("login stored", () -> "player".equals(storedLogin()));

        AnalyticsTracker.onLoginWithToken(7L, "token", "host/");
        Await.until("token login stored", () -> "token".equals(storedLogin()));
    }

    @Test
    public void loginWithEmptyIdTokenOrNameIsRefused() {
        // Seeds the prefs key, so a refused login can be seen by the value staying "before".
        AppUtils.putString(AppContext.getContext(), "", "before");

        JsBridge.onLoginSuccess("", "player");
        JsBridge.onLoginSuccess("42", "");
        AnalyticsTracker.onLoginWithToken(0L, "token", "host");
        AnalyticsTracker.onLoginWithToken(7L, "", "host");
        AnalyticsTracker.onLoginWithToken(7L, "token", "");
        // Runs anything the calls posted to the app handler, so a store that should not happen
        // would have happened by now.
        shadowOf(AppContext.getHandler().getLooper()).idle();

        assertEquals("before", storedLogin());
    }

    private static String storedLogin() {
        // Null when nothing is stored.
        return AppUtils.getString(AppContext.getContext(), "", null);
    }

    private static List<String> sinkLines() {
        return ShadowLog.getLogsForTag("DebugTrackingSink").stream().map(log -> log.msg)
                .collect(Collectors.toList());
    }

    private static List<String> newFlyerEvents(int before) {
        List<String> events = AppsFlyerLib.getInstance().getLoggedEvents();
        // A view of the entries added since before.
        return events.subList(before, events.size());
    }

    private static List<String> newUmengLines(int before) {
        List<String> lines = MobclickAgent.getReported();
        return lines.subList(before, lines.size());
    }

    /** The default sink's queue: what it holds is not reachable otherwise. */
    private static Object sinkQueue() throws Exception {
        // tracker is the static sink AnalyticsTracker holds; queue is the sink's EventQueue.
        return field(DebugTrackingSink.class, "queue").get(field(AnalyticsTracker.class, "tracker").get(null));
    }

    private static List<?> pendingEvents() throws Exception {
        return (List<?>) field(EventQueue.class, "pendingEvents").get(sinkQueue());
    }

    private static HandlerThread queueThread() throws Exception {
        return (HandlerThread) field(EventQueue.class, "handlerThread").get(sinkQueue());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
