/*
 * Stand-in for the Cocos Creator engine's helper (com.cocos.lib.CocosHelper): runOnGameThread runs the task on the
 * stand-in's own game thread, in order.
 */
package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CocosHelper {
    /**
     * A plain single-thread executor named GameThread, not the engine's own thread.
     */
    private static final ExecutorService gameThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            return new Thread(task, "GameThread");
        }
    });

    public static void runOnGameThread(Runnable task) {
        gameThread.execute(task);
    }
}
