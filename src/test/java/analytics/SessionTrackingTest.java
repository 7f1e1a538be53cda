/*
 * Moves one activity through setup, pause and stop, then restart, resume and pause, idling the
 * main looper by whole seconds. It then compares the lines the Umeng agent recorded. Each session
 * report arrives as a value event carrying a duration in milliseconds, followed by a plain event.
 * The expected values are worked out from the looper clock read at the start and before leaving.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.AppContext;
import app.billing.AppUtils;

/**
 * The SessionTracker that AnalyticsTracker.init registers follows the application's activities and its
 * reports reach Umeng through AnalyticsTracker's listener (Umeng event ids are hidden: ""). One test only: the tracker
 * watches the Application of the JVM's first test.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackingTest {

    @Test
    public void sessionReportsReachUmeng() {
        int before = MobclickAgent.getReported().size();
        // Read before anything idles, so this is where the session's clock starts.
        long sessionStart = SystemClock.elapsedRealtime();  // the session began when the application was created
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        // Thirty seconds in, the interval report carries 30000.
        idle(30);  // the interval report
        idle(5);
        // If nothing else moved the clock, left is 35000: leaving then reports 35000 - 30000 =
        // 5000 for the interval and 35000 for the session.
        long left = SystemClock.elapsedRealtime() - sessionStart;
        activity.pause().stop();  // an interval report on leaving the activity, then the session ends
        idle(40);  // no interval report out of session
        // the pause time is kept under a hidden prefs key (""), as wall-clock time: real time for app code under
        // Robolectric, so the test sets it 31 s back
        AppUtils.putLong(AppContext.getContext(), "", System.currentTimeMillis() - 31_000);
        // The pause stored 31 s back is past the 30 s limit, so resuming opens a new session
        // instead of continuing the old one.
        activity.restart().resume();  // back more than 30 s after the pause: a new session
        idle(2);
        // Two seconds into the new session, this pause reports 2000.
        activity.pause();

        assertEquals(Arrays.asList(
                "event  {} value=30000", "event ",
                "event  {} value=" + (left - 30_000), "event ",
                "event  {} value=" + left,
                "event ",
                "event  {} value=2000", "event "), newLines(before));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> newLines(int before) {
        List<String> lines = MobclickAgent.getReported();
        return lines.subList(before, lines.size());
    }
}
