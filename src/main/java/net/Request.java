/*
 * cancel is the only operation on a request that is under way.
 */
package net;

/**
 * A request under way; it can be cancelled, and then reports nothing more.
 */
public interface Request {
    void cancel();
}
