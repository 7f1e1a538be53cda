/*
 * Receives the errors built by ScarAdapterError's factory methods.
 */
package common;

/**
 * Takes the errors of the SCAR adapters.
 */
public interface ErrorHandler {
    void handleError(ScarAdapterError error);
}
