/*
 * Subclasses create their data object in the constructor, so data is set before use.
 */
package app.net;

/**
 * A message for the game server: the data it carries.
 */
public class OutgoingMessage<T> {
    public T data;
}
