package app.session4;

import android.app.Activity;

/**
 * Session 统计监听
 *
 */
public interface SessionListener {
    /**
     * Session开始<br />
     *
     */
    public abstract void onSessionStart();

    /**
     * Session结束<br />
     *
     * @param sessionId    本次Session Id
     * @param sessionStartTime Session开始时间
     * @param duration         本次Session耗时（毫秒）
     */
    public abstract void onSessionEnd(String sessionId, long sessionStartTime, long duration);

    /**
     * 间隔统计<br />
     *
     * @param sessionId      本次Session Id
     * @param sessionStartTime  Session开始时间
     * @param lastReportTime 上次上报时间
     * @param duration       本次耗时
     */
    public abstract void onIntervalReport(String sessionId, long sessionStartTime,
                                          long lastReportTime, long duration);

    /**
     * 上报Activity使用时间<br />
     *
     * @param sessionId      本次Session Id
     * @param sessionStartTime  Session开始时间
     * @param activityName     Activity名称
     * @param activityResumeTime   Activity恢复的时间
     * @param duration       本次耗时
     */
    public abstract void onActivityReport(String sessionId, long sessionStartTime,
                                          String activityName, long activityResumeTime, long duration);

    /**
     * onActivityPaused事件时的回调
     */
    public abstract void onActivityPaused(Activity activity);

    /**
     * 监听Activity恢复
     */
    public abstract void onActivityResumed(Activity activity);

    /**
     * onActivityPaused事件全部处理完毕后的回调
     */
    public abstract void onPauseHandled();
}
