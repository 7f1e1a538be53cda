/*
 * Logs each accepted event with its payload's JSON and hands it to an EventQueue that the sink
 * creates and initialises in its constructor. flush, onUserReady, onSessionTick and onPause all
 * call scheduleMessage(1) on that queue, while onResume does nothing.
 */
package analytics;

import app.billing.DebugLog;
import app.payload.Payload;

/**
 * The tracking sink of the default caller: each collected event is logged and goes to the {@link EventQueue},
 * which sends it when it can.
 */
class DebugTrackingSink implements TrackingSink {
    private static final String TAG = "DebugTrackingSink";
    private final EventQueue queue = new EventQueue();
    private boolean collectEnabled = true;

    DebugTrackingSink() {
        queue.init();
    }

    @Override
    public void send(String event, Payload value, boolean immediately) {
        // Only new events are refused while collection is off; events already queued stay there,
        // and flush and the lifecycle calls keep scheduling the queue.
        if (!collectEnabled) {
            return;
        }
        DebugLog.logVerbose(TAG, event + " " + value.toJson());
        queue.enqueue(event, value);
    }

    @Override
    public void flush() {
        queue.scheduleMessage(1);
    }

    @Override
    public void onUserReady() {
        queue.scheduleMessage(1);
    }

    @Override
    public void setCollectEnabled(boolean enable) {
        collectEnabled = enable;
    }

    @Override
    public void onSessionTick() {
        queue.scheduleMessage(1);
    }

    @Override
    public void onPause() {
        queue.scheduleMessage(1);
    }

    @Override
    public void onResume() {
    }
}
