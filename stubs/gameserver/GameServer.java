/*
 * Stand-in for the game server the app's socket session talks to (the real one is not part of this project).
 * A loopback WebSocket server: it records each text the app sends, sends the app what it is told, and greets each
 * new connection with the messages it was given for that.
 */
package gameserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GameServer extends WebSocketServer {
    private final List<String> received = new ArrayList<>();
    private final List<String> greeting = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    /** A server on this machine's loopback address, at the port. */
    public GameServer(int port) {
        super(new InetSocketAddress("localhost", port));
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    public void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("game server did not start");
        }
    }

    /** Sends the text to each new connection as soon as it opens. */
    public synchronized void greetWith(String text) {
        greeting.add(text);
    }

    /** Sends the text to every open connection. */
    public void send(String text) {
        broadcast(text);
    }

    /** What the app sent, in order. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        for (String text : greetingCopy()) {
            connection.send(text);
        }
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public synchronized void onMessage(WebSocket connection, String text) {
        received.add(text);
        System.out.println("game server got: " + text);
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        System.out.println("game server: " + e);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    private synchronized List<String> greetingCopy() {
        return new ArrayList<>(greeting);
    }
}
