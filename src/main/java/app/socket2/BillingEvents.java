package app.socket2;

/**
 * The events of the game-server socket that billing follows.
 */
public class BillingEvents {

    /** The state of the game-server socket. */
    public enum BillingEventType {
        CONNECTED,
        DISCONNECTED
    }
}
