/*
 * Initialises AnalyticsTracker with this application in onCreate, right after the superclass and
 * before any activity is created.
 */
package app;

import android.app.Application;

import analytics.AnalyticsTracker;

/**
 * The game's application: starts the analytics (and with them the app context) before anything else.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsTracker.init(this);
    }
}
