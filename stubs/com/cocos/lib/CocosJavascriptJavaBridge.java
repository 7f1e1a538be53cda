/*
 * Stand-in for the Cocos Creator engine's script bridge (com.cocos.lib.CocosJavascriptJavaBridge).
 * There is no script engine here: it keeps each script the game would evaluate, so a run can show it.
 */
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    private static final List<String> evaluated = new ArrayList<>();

    public static synchronized int evalString(String script) {
        evaluated.add(script);
        Log.i("CocosJsBridge", "eval " + script + " on " + Thread.currentThread().getName());
        // A fixed result, since nothing is evaluated.
        return 1;
    }

    /** The scripts evaluated, in order. */
    public static synchronized List<String> getEvaluated() {
        return new ArrayList<>(evaluated);
    }
}
