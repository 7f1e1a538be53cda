/*
 * Holds the Application in a static field set by init, plus one Handler on the main looper, for
 * code that has no context of its own; getContext returns null until init runs.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application's context and the handler of its main thread, for the parts that have no context of their own.
 */
public final class AppContext {

    /**
     * Built when the class is first loaded, which needs the main looper to exist by then.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Handler getHandler() {
        return handler;
    }
}
