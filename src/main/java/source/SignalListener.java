/*
 * Success delivers the signals as JSON text; failure delivers an error text.
 */
package source;

/**
 * Receives the collected signals (as JSON), or the error when none was collected.
 */
public interface SignalListener {
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String error);
}
