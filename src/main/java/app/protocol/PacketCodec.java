package app.protocol;

/**
 * The game-server packets; only their type is named by the socket listeners, and nothing reads one yet.
 */
public class PacketCodec {

    /** One packet of the game-server protocol. */
    public static class Packet {
    }
}
