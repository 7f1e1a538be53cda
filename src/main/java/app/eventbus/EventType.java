package app.eventbus;

/**
 * What an event on the {@link EventBus} is about.
 */
public enum EventType {
    /** A message from the game server (a {@link message.Message}). */
    SOCKET_MESSAGE,
    /** The game-server socket changed state (a {@link app.socket2.SocketEvents.ConnectionState}). */
    SOCKET_STATE,
    /** The stats the game server sent changed (the {@link app.model.CouponResponse.Promotion}). */
    STATS_UPDATED
}
