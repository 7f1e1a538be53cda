/*
 * Contract for where AnalyticsTracker sends payloads and flushes, and how it forwards session,
 * login and collection signals.
 */
package analytics;

import app.payload.Payload;

public interface TrackingSink {

    void send(String event, Payload value, boolean immediately);

    void flush();

    void onUserReady();

    void setCollectEnabled(boolean enable);

    void onSessionTick();

    void onPause();

    void onResume();

}
