/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity), which comes with the engine.
 * It is a plain Activity; runOnGLThread runs the task on the stand-in's own GL thread, in order.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            return new Thread(task, "GLThread");
        }
    });

    /**
     * This uses one shared executor thread, unlike Cocos2d-x, which queues the task on the
     * activity's GL view render thread.
     */
    public void runOnGLThread(Runnable task) {
        glThread.execute(task);
    }
}
