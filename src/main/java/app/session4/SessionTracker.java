/*
 * Tracks app usage sessions. It hooks the application's activity lifecycle callbacks and a
 * broadcast receiver, and turns them into session start and end events, per-activity durations and
 * periodic interval reports, all delivered to a SessionListener. Every timestamp comes from
 * getCurrentTime, a wall-clock base advanced by the monotonic elapsed clock. The flags inSession,
 * needNewSession and lastReportTime are shared by the callbacks, the receiver and the repeating
 * reportTask posted on the AppContext handler. init must run first, and because isInit is static
 * only the first call in the process takes effect.
 */
package app.session4;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import analytics.AnalyticsTracker;
import app.AppContext;
import app.billing.AppUtils;

import text.StringDecoder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Session统计
 *
 */
public class SessionTracker {
    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Set in init from the FLAG_DEBUGGABLE bit; it gates only logDebug, not the direct Log.v
     * calls.
     */
    private boolean DEBUG = false; //是不是可调试版本

    /**是否在使用中*/
    private boolean inSession = true;
    /**
     * Decides in beginSession whether a new sessionId and sessionBeginTime are generated. It
     * starts true so the session opened by init always gets an id, and onActivityResumed and
     * checkSessionTimeout recompute it later.
     */
    private boolean needNewSession = true;
    private boolean unusedFlagS = false;
    private boolean unusedFlagT = false;

    /** 当前Session开始时间(毫秒)*/
    private long sessionStartTime = 0;

    // 时间基准
    private long baseElapsedTime = SystemClock.elapsedRealtime();
    /**
     * Paired with baseElapsedTime so getCurrentTime keeps moving forward steadily even if the wall
     * clock is changed after the base was taken.
     */
    private long baseWallTime = System.currentTimeMillis();

    /** 当前在前台运行的Activity栈 */
    private List<Activity> activityStack = null;

    /** 当前已开始的Activity数量 */
    private int startedActivityCount = 0;

    /** 当前Session Id, Session的开始时间 */
    private String sessionId = StringDecoder.decode(new byte[]{}, "");
    /**
     * Changes only when a new id is generated, while sessionStartTime is reset on every
     * beginSession. Durations are measured from sessionStartTime, but listeners receive this value
     * as the session start.
     */
    private long sessionBeginTime = 0;

    /** Session Id随机生成器 */
    private final Random random = new Random();
    /** 上次上报间隔统计时间 */
    private long lastReportTime = 0;
    /** 上报间隔秒 */
    private long reportIntervalSeconds = 30;
    /** 每个Activity的恢复时间 */
    private final Map<String, Long> activityResumeTimes = new LinkedHashMap<String, Long>();

    /** 是否已初始化 */
    private static boolean isInit = false;

    /**
     * 接收系统广播
     */
    private class ActionReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The second branch closes the current interval and leaves the session, so the next
            // onActivityResumed starts a new one.
            action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (inSession) {
                    reportInterval();
                }
                // While inSession is false, endSession, reportActivity and reportTask do nothing
                // until startSession runs again.
                inSession = false;
            } else {
                StringDecoder.decode(new byte[]{}, "").equals(action);
            }
        }
    }
    private ActionReceiver receiver;

    private Activity currentActivity;
    private SessionListener listener;

    /** 初始化 */
    public void init(Context context, SessionListener listener) {
        // isInit is static, so a second init on any instance only logs an error and returns.
        if (isInit) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Rebase the clock so getCurrentTime starts from the current wall time.
        this.resetBaseTimes();
        this.receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        context.getApplicationContext().registerReceiver(receiver, filter);

        // The cast requires the application context to be an Application subclass.
        Application application = (Application)context.getApplicationContext();
        this.DEBUG = this.isDebug(context);

        //不需要从前面的会话跟踪了
        if(activityStack != null) {
            activityStack.clear();
        }
        this.activityStack = new LinkedList<Activity>();
        this.listener = listener;
        // Runs before the lifecycle callbacks are registered, so the listener sees onSessionStart
        // first, and needNewSession is still true, so an id is generated.
        this.startSession();

        this.registerLifecycleCallbacks(application);

        // From here reportTask keeps itself going: each run calls reportInterval, which reposts it
        // through scheduleReport.
        AppContext.getHandler().postDelayed(reportTask, reportIntervalSeconds * 1000L);
        isInit = true;
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                // Counts activities started but not yet stopped; when it falls back to zero in
                // onActivityStopped the session ends.
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                /**
                 * 距上次暂停超过30秒时，标记需要生成新的session
                 */
                try {
                    // The listener is told before any of the tracker's own state changes.
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }

                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    //加入新生成session的逻辑
                    long lastRes = AppUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0L);
                    long t = System.currentTimeMillis() - lastRes;
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + t);
                    // 判断需要重新生成session
                    needNewSession = false;
                    if (t > 30*1000) {
                        AnalyticsTracker.sendMap(StringDecoder.decode(new byte[]{}, ""), null, true, false);
                        //记录本次运行的时间戳
                        AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

                        // A separate try, so a failing analytics event still lets needNewSession
                        // be set to true.
                        try{
                            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        }
                        catch(Exception exc) {
                            exc.printStackTrace();
                        }
                        needNewSession = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String componentName = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + componentName);
                // Keyed by class name, so two instances of the same Activity class share one entry
                // and the later resume overwrites it.
                activityResumeTimes.put(componentName, getCurrentTime());

                // A session is started only if the previous one ended; beginSession then uses the
                // needNewSession value computed above.
                if (!inSession) {
                    startSession();
                }

                // Even inside a running session, a long gap since the last report regenerates the
                // session.
                checkSessionTimeout();

                // Clamps the count, since stops can outnumber starts seen after init.
                if (startedActivityCount < 0) {
                    startedActivityCount = 0;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }

                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    //记录本次暂停的时间戳
                    AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                } catch (Exception e) {
                }

                String componentName = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + componentName);
                // Reports this activity's time, then closes the current interval.
                onActivityLeft(componentName);

                // Called only after both reports above have been issued.
                if (listener != null) {
                    listener.onPauseHandled();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedActivityCount--;

                if (startedActivityCount == 0) {
                    // The last visible activity stopped, so the session ends; endSession ignores
                    // the call if the session already ended.
                    endSession(StringDecoder.decode(new byte[]{}, ""));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }
        });
    }

    private boolean isDebug(Context context) {
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private void logDebug(String s) {
        if (!DEBUG) {
            return;
        }
        Log.v(TAG, s);
    }

    /**
     * Returns the last element of activityStack, or null when the list is null or empty.
     */
    private Activity getTopActivity() {
        Activity activity = null;
        if (activityStack != null && activityStack.size() > 0) {
            activity = activityStack.get(activityStack.size() - 1);
        }
        return activity;
    }

    /**
     * Returns false without searching when the list is null or empty.
     */
    private boolean removeActivity(Activity activity) {
        boolean b = false;
        if (activityStack != null && activityStack.size() > 0) {
            b = activityStack.remove(activity);
        }
        return b;
    }

    private void resetBaseTimes() {
        baseElapsedTime = SystemClock.elapsedRealtime();
        baseWallTime = System.currentTimeMillis();
    }

    private long getCurrentTime() {
        // For example, a base wall time of 1,000,000 and a base elapsed time of 5,000, with
        // elapsed now at 8,000, gives 1,003,000.
        return baseWallTime + (SystemClock.elapsedRealtime() - baseElapsedTime);
    }

    /** 开始session */
    private void startSession() {
        // Logged before beginSession updates sessionStartTime, so it shows the previous start.
        logDebug(StringDecoder.decode(new byte[]{}, "") + sessionStartTime);
        if (listener != null) {
            listener.onSessionStart();
        }
        beginSession();
    }

    /**
     * 开始Session统计
     */
    private void beginSession() {
        sessionStartTime = getCurrentTime();
        // The seed mixes the wall and elapsed clocks, so ids differ between restarts.
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());

        // 需要进行新session id生成操作
        if (this.needNewSession) {
            // The id is the start millis followed by a random 0–999 with no padding; start
            // 123456789 with 42 gives "12345678942".
            sessionId = "" + sessionStartTime + random.nextInt(1000);
            sessionBeginTime = sessionStartTime;
        }

        // Session开始，则上次上报时间为当前
        lastReportTime = sessionStartTime;
        inSession = true;
        // Restarts the report timer so the first interval of the session runs the full period.
        scheduleReport();
    }

    /**
     * 检查session time out
     */
    private void checkSessionTimeout() {
        // With the 30 s interval the threshold is 40000 ms; a resume 50 s after the last report
        // starts a new session.
        long lastInterval = (getCurrentTime() - lastReportTime);
        // 距上次上报超过上报间隔加10秒，则重新生成session
        if (lastInterval > (reportIntervalSeconds + 10L) * 1000L) {
            this.needNewSession = true;
            // Calls beginSession directly, so the listener gets no onSessionStart for this
            // renewal.
            beginSession();
        }
    }

    /**
     * 结束Session统计
     */
    private void endSession(String reason) {
        // session为结束状态
        if (!inSession) {
            // Prevents a second onSessionEnd when the stop count reaching zero and the receiver
            // both end the session.
            return;
        }

        long endTime = getCurrentTime();
        long duration = 0;
        if (listener != null) {
            // Measured from the latest beginSession, not from sessionBeginTime, which is what gets
            // reported.
            duration = endTime - sessionStartTime;
            logDebug(StringDecoder.decode(new byte[]{}, "") + reason + StringDecoder.decode(new byte[]{}, "") + duration);
            listener.onSessionEnd(sessionId, sessionBeginTime, duration);
        }
        inSession = false;
    }

    /**
     * 当离开activity的时候
     */
    private void onActivityLeft(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                // The entry is removed so each resume is reported once; a name with no entry
                // returns null, the unboxing throws, the catch swallows it and only the interval
                // report follows.
                long beginTime = activityResumeTimes.remove(name);
                long duration = getCurrentTime() - beginTime;
                if (listener != null) {
                    reportActivity(sessionId, sessionBeginTime, name, beginTime, duration);
                }
            }
        } catch (Exception e) {
        }
        // Runs even when the activity report failed or was skipped.
        reportInterval();
    }

    /**
     * 上报Activity使用时间
     */
    private void reportActivity(String sessionId, long sessionBeginTime, String activityName, long activityBeginTime, long duration) {
        // Activity time is dropped while out of session, for example after endSession has run.
        if (!inSession) {
            return;
        }

        listener.onActivityReport(sessionId, sessionBeginTime, activityName, activityBeginTime, duration);
    }

    /** 上报间隔任务 */
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            // Out of session the task stops rescheduling itself; the next beginSession posts it
            // again.
            if (!inSession) {
                return;
            }
            reportInterval();
        }
    };

    /**
     * 上报间隔
     */
    private void reportInterval() {
        Log.v(TAG,
        StringDecoder.decode(new byte[]{}, ""));

        try {
            long currentTimeTmp = getCurrentTime();
            if (listener != null) {
                // lastReportTime moves forward after each report, so consecutive intervals never
                // overlap or double-count time.
                long duration = currentTimeTmp - lastReportTime;
                listener.onIntervalReport(sessionId, sessionBeginTime, lastReportTime, duration);
                lastReportTime = currentTimeTmp;

                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + duration);
            }
        } catch(Exception exc) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            exc.printStackTrace();
        }

        // 设置下次上报
        this.scheduleReport();
    }

    /**
     * removeCallbacks clears every pending reportTask before posting, so after each call at most
     * one is queued.
     */
    private void scheduleReport() {
        try {
            AppContext.getHandler().removeCallbacks(reportTask);
        }
        catch(Exception exc) {

        }

        try {
            AppContext.getHandler().postDelayed(reportTask, reportIntervalSeconds * 1000L);
        }catch(Exception exc) {

        }
    }

    private void onApplicationSetup(Application application) {
    }

    private void onReserved() {
    }
}
