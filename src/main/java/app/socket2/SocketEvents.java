/*
 * There are only two states: CONNECTED after a connection's first complete message, and
 * DISCONNECTED on close.
 */
package app.socket2;

/**
 * The events of the game-server socket.
 */
public class SocketEvents {

    /** The state of the game-server socket. */
    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }
}
