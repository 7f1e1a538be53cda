/*
 * Each request is a Message whose type is one of the six constants and whose payload is a JSON
 * object built with put, sent through SocketClient; when the socket is not open, the failure is
 * only logged. The singleton registers for SOCKET_MESSAGE when first made, and onEvent routes each
 * incoming message by type: config answers go to sendCustom, event answers to sendRawEvent, and
 * refresh, history and order-state answers to sendPurchase; other types are ignored. AppConfig,
 * ConfigStore and StatsConfig receive the same messages.
 */
package app.session;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import app.bridge2.AdEventRouter;
import app.eventbus.EventBus;
import app.eventbus.EventListener;
import app.eventbus.EventType;
import app.socket2.SocketClient;
import message.Message;

/**
 * The game's own requests to the game server (the pMax calls of the bridge). Each goes out as a message whose type
 * names the request; the server's answer comes back under the same type and reaches the game through the
 * AdEventRouter: the config as custom data, the events' answers as raw events, the orders as purchases.
 */
public class RemoteDataHandler implements EventListener {
    private static final String TAG = "RemoteDataHandler";
    /**
     * Each value is both the outgoing message type and the incoming type matched in onEvent, so
     * changing one changes both directions.
     */
    static final String CONFIG = "requestByIds";
    static final String EVENT = "trackEvent";
    static final String SIMPLE_EVENT = "trackSimpleEvent";
    static final String REFRESH = "requestRefresh";
    static final String HISTORY = "sendParsedEvent";
    static final String ORDER_STATES = "parseAndSendList";

    private static RemoteDataHandler instance;

    /**
     * Registration happens only here and only once, so any handler returned is already listening
     * for answers.
     */
    public static synchronized RemoteDataHandler getInstance() {
        if (instance == null) {
            instance = new RemoteDataHandler();
            EventBus.getInstance().register(instance, EventType.SOCKET_MESSAGE);
        }
        return instance;
    }

    private RemoteDataHandler() {
    }

    /** Asks for the config of the given types. */
    public void requestByIds(List<Integer> ids) {
        // For ids [1, 2] the payload is {"ids":[1,2]}, sent under type requestByIds.
        send(CONFIG, put(new JSONObject(), "ids", new JSONArray(ids)));
    }

    /** Creates an order of the type with its payload. */
    public void trackEvent(int type, Map<String, String> payload) {
        // For type 3 and {k=v} the payload is {"type":3,"payload":{"k":"v"}}, with the map as a
        // nested object.
        send(EVENT, put(put(new JSONObject(), "type", type), "payload", new JSONObject(payload)));
    }

    /** Creates an item of the type with its payload text. */
    public void trackSimpleEvent(int type, String payload) {
        // Unlike trackEvent, the payload is put as a JSON string, not an object.
        send(SIMPLE_EVENT, put(put(new JSONObject(), "type", type), "payload", payload));
    }

    /** Asks for the purchases again. */
    public void requestRefresh() {
        send(REFRESH, new JSONObject());
    }

    /** Sends the order history (JSON); text that is not JSON is refused. */
    public void sendParsedEvent(String purchases) {
        try {
            // The text is parsed first so that the server gets an object under "purchases"; text
            // that is null or not an object is caught and logged, and nothing is sent.
            send(HISTORY, put(new JSONObject(), "purchases", new JSONObject(purchases)));
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "not a JSON object: " + purchases);
        }
    }

    /** Sends the new order states (a JSON list); text that is not a list is refused. */
    public void parseAndSendList(String purchases) {
        try {
            // The same as sendParsedEvent, except that the text must be a JSON array.
            send(ORDER_STATES, put(new JSONObject(), "purchases", new JSONArray(purchases)));
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "not a JSON list: " + purchases);
        }
    }

    @Override
    public void onEvent(EventType type, Object payload) {
        Message message = (Message) payload;
        // A switch on a String throws on null; SocketClient drops messages without a type before
        // posting them.
        switch (message.type) {
            case CONFIG:
                // The payload is passed on as the server's JSON text, unparsed.
                AdEventRouter.getInstance().sendCustom(message.payload);
                break;
            case EVENT:
            case SIMPLE_EVENT:
                AdEventRouter.getInstance().sendRawEvent(message.payload);
                break;
            case REFRESH:
            case HISTORY:
            case ORDER_STATES:
                AdEventRouter.getInstance().sendPurchase(message.payload);
                break;
            default:
                break;
        }
    }

    private void send(String type, JSONObject body) {
        // SocketClient writes the Message as JSON, so the body travels as a string inside it, e.g.
        // {"type":"requestRefresh","payload":"{}"}.
        if (!SocketClient.getInstance().sendMessage(new Message(type, body.toString()))) {
            Log.e(TAG, "not sent, the game server is not connected: " + type);
        }
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            // JSONException is turned into an unchecked exception so that put calls can be nested
            // in one expression; put returns the same object it was given.
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
