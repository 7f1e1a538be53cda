/*
 * Owns the one WebSocket connection. The constructor registers the four session listeners for
 * SOCKET_MESSAGE once, and connect replaces any earlier socket with a new client whose callbacks
 * turn socket traffic into bus events. Incoming text is parsed into a Message; only complete
 * messages are posted, and the first one on each connection also posts CONNECTED, while a close
 * posts DISCONNECTED. sendMessage writes any object as JSON and reports whether it was sent. The
 * callbacks run on the socket library's thread, but the bus delivers on the main thread.
 */
package app.socket2;

import android.util.Log;

import com.appsflyer.JsonMapper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import app.config.LifecycleDispatcher;
import app.config2.AppConfig;
import app.config2.ConfigStore;
import app.config2.StatsConfig;
import app.eventbus.EventBus;
import app.eventbus.EventType;
import app.session.ClockSync;
import message.Message;

/**
 * The WebSocket session with the game server: messages go out as JSON text, each message that comes in (a
 * {@link Message} in JSON) is posted as SOCKET_MESSAGE, and the socket's state as SOCKET_STATE. The session counts
 * as CONNECTED once the server's greeting (the first message of a connection: the session's config) is handed on.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";
    private static SocketClient instance;

    /**
     * Replaced by connect; sendMessage reads it once into a local, so its null check and its send
     * use the same client.
     */
    private WebSocketClient socket;

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    private SocketClient() {
        // the session state the game server sends
        EventBus bus = EventBus.getInstance();
        bus.register(AppConfig.getInstance(), EventType.SOCKET_MESSAGE);
        bus.register(ConfigStore.getInstance(), EventType.SOCKET_MESSAGE);
        bus.register(StatsConfig.getInstance(), EventType.SOCKET_MESSAGE);
        bus.register(LifecycleDispatcher.getInstance(), EventType.SOCKET_MESSAGE);
    }

    /** Connects to the game server at the address (ws://host:port), leaving the connection there was. */
    public synchronized void connect(String address) {
        if (socket != null) {
            // The old client's onClose still runs and posts DISCONNECTED, even though a new
            // connection follows.
            socket.close();
        }
        socket = new WebSocketClient(URI.create(address)) {
            // Each new client starts ungreeted, so every connection posts CONNECTED again.
            private boolean greeted;

            @Override
            public void onOpen(ServerHandshake handshake) {
                // A missing or unparsable Date leaves the clock offset unchanged, since ClockSync
                // ignores null and unparsable text.
                ClockSync.getInstance().syncWithHttpDate(handshake.getFieldValue("Date"));
            }

            @Override
            public void onMessage(String text) {
                Message message = null;
                try {
                    // Gson throws unchecked exceptions on malformed JSON; catching them leaves
                    // message null.
                    message = JsonMapper.getInstance().fromJson(text, Message.class);
                } catch (RuntimeException e) {
                    // not JSON: left out below
                }
                // For example, {"type":"x"} has no payload, so it is logged, dropped and does not
                // count as the greeting.
                if (message == null || message.type == null || message.payload == null) {
                    Log.e(TAG, "not a message: " + text);
                    return;
                }
                // SOCKET_MESSAGE is posted before CONNECTED and the bus delivers in posting order,
                // so the greeting's listeners have run before CONNECTED listeners do.
                EventBus.getInstance().post(EventType.SOCKET_MESSAGE, message);
                if (!greeted) {
                    greeted = true;
                    EventBus.getInstance().post(EventType.SOCKET_STATE, SocketEvents.ConnectionState.CONNECTED);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                EventBus.getInstance().post(EventType.SOCKET_STATE, SocketEvents.ConnectionState.DISCONNECTED);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "game server: " + e);
            }
        };
        // connect returns at once and the handshake completes later, so sendMessage returns false
        // until the socket is open.
        socket.connect();
    }

    /** @return true when the message went to the game server */
    public boolean sendMessage(Object message) {
        WebSocketClient current = socket;
        // Before any connect, or before or after the handshake, this returns false instead of
        // throwing.
        if (current == null || !current.isOpen()) {
            return false;
        }
        try {
            // JsonMapper names the fields, so a Message goes out as {"type":...,"payload":"..."}.
            current.send(JsonMapper.getInstance().toJson(message));
            return true;
        } catch (WebsocketNotConnectedException e) {
            return false;
        }
    }
}
