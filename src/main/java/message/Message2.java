package message;

import com.appsflyer.m_2;

/**
 * A message between the app and the game server: its type and its payload (JSON text).
 */
public class Message2 {
    public String type;
    public String payload;

    public Message2(String type, String payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The payload read as the given shape, or null when it is not a JSON object. */
    public <T> T payloadAs(Class<T> shape) {
        try {
            return m_2.lu().b(payload, shape);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
