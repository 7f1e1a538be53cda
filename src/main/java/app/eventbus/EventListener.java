/*
 * Implementations cast the payload according to the type, as SOCKET_MESSAGE listeners cast it to
 * Message.
 */
package app.eventbus;

/**
 * Receives the events it was registered for on the {@link EventBus}, on the main thread.
 */
public interface EventListener {
    void onEvent(EventType type, Object payload);
}
