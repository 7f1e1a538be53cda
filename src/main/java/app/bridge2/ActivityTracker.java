/*
 * Holds one process-wide record of the current Activity and whether it is resumed, and forwards
 * created, resumed, paused and destroyed events to LifecycleDispatcher. init stores the app's
 * listener in AdEventRouter, then sets activity and initialized, then starts AdManager, so the
 * router already has its delegate when ads start. AdEventRouter.flushPending reads initialized to
 * decide whether parked values can be replayed. The started, stopped and result callbacks do
 * nothing.
 */
package app.bridge2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdManager;
import app.config.LifecycleDispatcher;
import text.StringDecoder;
import app.util.OverlayManager;

/**
 * Tracks the current Activity and passes activity lifecycle events on to the LifecycleDispatcher
 */

public class ActivityTracker {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ActivityTracker instance = new ActivityTracker();
    public Activity activity = null;
    public boolean initialized = false;
    /**
     * Set after the first onActivityResumed and never cleared, so the overlay is attached at most
     * once per process, even when later resumes come from other activities.
     */
    private boolean firstResumeHandled = false;
    public boolean ready = false;
    public boolean resumed = false;

    public static ActivityTracker getInstance() {
        return instance;
    }

    private ActivityTracker() {
    }

    public Activity getActivity() {
        return activity;
    }

    public void init(Activity activity, AdEventListener adEventListener, ViewGroup adContainer) {

        AdEventRouter.getInstance().setDelegate(adEventListener);

        this.activity = activity;
        this.initialized = true;

        AdManager.getInstance().initAds(activity, adContainer);
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().onActivityCreated(activity, savedInstanceState);
    }

    public void onActivityResumed(@NonNull final Activity activity) {
        resumed = true;
        Log.v(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + activity.getClass().getSimpleName());

        // The overlay is attached only on the first resume
        if (!firstResumeHandled) {
            try {
                // android.R.id.content is the frame that holds the activity's layout. A failure
                // here or in show is printed and swallowed, so the resume still reaches
                // LifecycleDispatcher and the flag below is still set.
                ViewGroup rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                OverlayManager.getInstance().show(activity, rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            firstResumeHandled = true;
        }

        LifecycleDispatcher.getInstance().onActivityResumed(activity);
    }

    public void onActivityStarted(@NonNull final Activity activity) {
    }

    public void onActivityPaused(@NonNull Activity activity) {
        resumed = false;
        LifecycleDispatcher.getInstance().onActivityPaused(activity);
    }

    public void onActivityStopped(@NonNull Activity activity) { }

    public void onActivityDestroyed(@NonNull Activity activity) {
        LifecycleDispatcher.getInstance().onActivityDestroyed(activity);
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public interface ResultCallback {
        void onResult(String id, String param);
    }
}
