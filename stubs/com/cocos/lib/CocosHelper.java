/*
 * Stand-in for the Cocos Creator engine's helper (com.cocos.lib.CocosHelper): runOnGameThread runs the task on the
 * stand-in's own game thread, in order.
 */
package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocosHelper {
    private static final ExecutorService gameThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GameThread"));

    public static void runOnGameThread(Runnable task) {
        gameThread.execute(task);
    }
}
