/*
 * Keeps the difference between a server time and the device clock at the moment it was parsed;
 * getServerTimeMillis adds that offset to the current device time, and the offset is zero until
 * the first sync.
 */
package app.session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The game server's clock: the device clock corrected by the offset to the time the server gave in the Date header
 * of its WebSocket handshake.
 */
public class ClockSync {
    private static final ClockSync INSTANCE = new ClockSync();
    /**
     * Volatile so that an offset written by a sync on another thread is seen by later readers.
     */
    private volatile long offsetMillis;

    public static ClockSync getInstance() {
        return INSTANCE;
    }

    private ClockSync() {
    }

    public long getServerTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    /** Takes the server's time from an HTTP date (e.g. "Tue, 15 Dec 2026 10:00:00 GMT"); other text is ignored. */
    public void syncWithHttpDate(String httpDate) {
        if (httpDate == null) {
            return;
        }
        try {
            // Locale.US keeps English day and month names parsable on any device locale. If the
            // header reads 10:00:05 while the device reads 10:00:00, the offset becomes +5000 ms.
            long serverTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(httpDate).getTime();
            offsetMillis = serverTime - System.currentTimeMillis();
        } catch (ParseException e) {
            // An unparsable date keeps the previous offset.
            e.printStackTrace();
        }
    }
}
