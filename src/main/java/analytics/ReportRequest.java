/*
 * Carries one queued event: the key and payload are fixed at construction, the seed is taken from
 * the clock at that moment, and the timestamp and retry count are left for callers to set.
 */
package analytics;

import app.payload.Payload;

/**
 * One event waiting to be reported: its key, its payload, when it was made and how often it was sent.
 * The timestamp is the event's sequence number once a batch has given it one (0 before).
 */
class ReportRequest {
    private final String msgId;
    private final Payload payload;
    /**
     * Wall-clock milliseconds at construction; unlike timestamp, it never changes.
     */
    private final long seed = System.currentTimeMillis();
    private long timestamp;
    private int retryCount;

    /**
     * The key is stored as the message id.
     */
    ReportRequest(String key, Payload payload) {
        this.msgId = key;
        this.payload = payload;
    }

    long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    long getSeed() {
        return seed;
    }

    String getMsgId() {
        return msgId;
    }

    Payload getPayload() {
        return payload;
    }
}
