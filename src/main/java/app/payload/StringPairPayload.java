/*
 * Stores a name and a value and writes them as a two-key JSON object, which is rebuilt on each
 * toJson call.
 */
package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringDecoder;

public class StringPairPayload extends Payload {
    String name;
    String value;

    public StringPairPayload(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json=new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{},""), this.name);
            // A null value leaves its key out instead of writing JSON null.
            json.put(StringDecoder.decode(new byte[]{},""), this.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
