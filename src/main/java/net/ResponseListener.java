package net;

import androidx.annotation.Nullable;

/**
 * Told how a request ended, on the main thread.
 */
public interface ResponseListener {
    /** The server answered 200. */
    void onSuccess(Request request, Response response);

    /** The server answered another status. */
    void onFailure(Request request, int errorCode, String errorMessage);

    /** The request could not be made or read. */
    void onError(Request request, Throwable e, @Nullable Response response);
}
