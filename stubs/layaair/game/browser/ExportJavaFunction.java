/*
 * Stand-in for the LayaAir engine's bridge back to the game script (layaair.game.browser.ExportJavaFunction).
 * There is no script engine here: it keeps each callback the game would receive, so a run can show it.
 */
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {
    private static final List<String> callbacks = new ArrayList<>();

    /**
     * This only records and logs the callback, unlike LayaAir, where it invokes the method in the
     * game script.
     */
    public static synchronized void CallBackToJS(Object target, String method, Object value) {
        String line = method + "(" + value + ")";
        callbacks.add(line);
        Log.i("ExportJavaFunction", "callback " + line + " to " + target);
    }

    /** The callbacks the game received, each as method(value), in order. */
    public static synchronized List<String> getCallbacks() {
        return new ArrayList<>(callbacks);
    }
}
