/*
 * Runs one HTTP GET per object on a thread started by the constructor, then posts the outcome to
 * the main looper, where the state leaves WAITING once and the listener gets at most one of
 * onSuccess, onFailure or onError. cancel and the posted report both lock the object, so whichever
 * runs first wins. A cancel before the report suppresses it, and a cancel after it changes
 * nothing. getState can be read from any thread.
 */
package waterfall;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.billing.AppUtils;
import net.Request;
import net.Response;
import net.ResponseListener;

/**
 * The request to one candidate URL of a waterfall round: a GET that starts when it is made, on its own thread,
 * and reports to its listener on the main thread unless it was cancelled first.
 */
public class CandidateRequest implements Request {

    /**
     * WAITING is the only state that ever changes: both cancel and the report move out of it and
     * never back.
     */
    public enum CallState {
        WAITING,
        SUCCESS,
        FAILURE,
        CANCELED
    }

    /**
     * Used for both the connect and the read, so a server that stalls at either step ends in
     * onError through the IOException path.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * Static and shared by every request; it is built when the class loads, so the main looper
     * must exist by then.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final ResponseListener listener;
    /**
     * Volatile so getState sees the latest value without taking the lock that cancel and the
     * report use.
     */
    private volatile CallState state = CallState.WAITING;

    public CandidateRequest(String url, ResponseListener listener) {
        this.url = url;
        this.listener = listener;
        // The fields are assigned before start, and Thread.start makes them visible to the new
        // thread. The fetch runs whether or not the caller keeps the object.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "CandidateRequest").start();
    }

    public CallState getState() {
        return state;
    }

    @Override
    public synchronized void cancel() {
        // A cancel after a report leaves SUCCESS or FAILURE in place, so getState still tells what
        // the listener was given.
        if (state == CallState.WAITING) {
            state = CallState.CANCELED;
        }
    }

    private void fetch() {
        Response response = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which may be null; the
            // body is then "".
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            response = new Response(code, in == null ? "" : AppUtils.readText(in));
            connection.disconnect();
            // Only 200 counts as success: a 204 or a 302 goes to onFailure with its code and body.
            if (code == HttpURLConnection.HTTP_OK) {
                finish(CallState.SUCCESS, response, null);
            } else {
                finish(CallState.FAILURE, response, null);
            }
        } catch (IOException | RuntimeException e) {
            // response is still null if the failure came before it was built, for example from
            // getResponseCode. A URL that is not HTTP fails the cast, a RuntimeException, and
            // lands here too.
            finish(CallState.FAILURE, response, e);
        }
    }

    private void finish(final CallState end, final Response response, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // the state changes with the report, so a round's listener sees the states of what was reported
                synchronized (CandidateRequest.this) {
                    if (state != CallState.WAITING) {
                        return;
                    }
                    state = end;
                }
                if (error != null) {
                    listener.onError(CandidateRequest.this, error, response);
                } else if (state == CallState.SUCCESS) {
                    listener.onSuccess(CandidateRequest.this, response);
                } else {
                    // response is never null on this branch, because error is null only when the
                    // try block built it.
                    listener.onFailure(CandidateRequest.this, response.code, response.body);
                }
            }
        });
    }
}
