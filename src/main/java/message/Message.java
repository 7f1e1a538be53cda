/*
 * The payload stays JSON text, so one class carries every message type; each listener parses it
 * into its own shape through payloadAs.
 */
package message;

import com.appsflyer.JsonMapper;

/**
 * A message between the app and the game server: its type and its payload (JSON text).
 */
public class Message {
    public String type;
    public String payload;

    public Message(String type, String payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The payload read as the given shape, or null when it is not a JSON object. */
    public <T> T payloadAs(Class<T> shape) {
        try {
            // Gson fills only fields whose names match, so a payload of another shape gives an
            // object with null fields rather than failing, which is why listeners check fields for
            // null.
            return JsonMapper.getInstance().fromJson(payload, shape);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
