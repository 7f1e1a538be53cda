/*
 * Base type for the event payloads, each of which turns its fields into a JSONObject.
 */
package app.payload;

import org.json.JSONObject;

public abstract class Payload {
    abstract public JSONObject toJson();
}
