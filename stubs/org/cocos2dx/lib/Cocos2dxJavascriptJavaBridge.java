/*
 * Stand-in for the Cocos2d-x engine's script bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge).
 * There is no script engine here: it keeps each script the game would evaluate, so a run can show it.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> evaluated = new ArrayList<>();

    /**
     * This evaluates nothing and always returns 1, unlike Cocos2d-x, whose native call runs the
     * script in its engine.
     */
    public static synchronized int evalString(String script) {
        evaluated.add(script);
        Log.i("Cocos2dxJsBridge", "eval " + script + " on " + Thread.currentThread().getName());
        return 1;
    }

    /** The scripts evaluated, in order. */
    public static synchronized List<String> getEvaluated() {
        return new ArrayList<>(evaluated);
    }
}
