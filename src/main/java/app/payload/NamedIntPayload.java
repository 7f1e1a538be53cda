/*
 * Writes a string key and an int count as a two-field JSON object, building a new object on every
 * toJson call.
 */
package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringDecoder;

public class NamedIntPayload extends Payload {
    String key;
    int count;
    public NamedIntPayload(String key, int count) {
        this.key = key;
        this.count = count;
    }
    @Override
    public JSONObject toJson() {
        JSONObject json=new JSONObject();
        try {
            // A null key drops this entry, because put with a null value removes it, which leaves
            // only the count.
            json.put(StringDecoder.decode(new byte[]{},""), key);
            json.put(StringDecoder.decode(new byte[]{},""), count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
