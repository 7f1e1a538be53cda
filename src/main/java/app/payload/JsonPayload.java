/*
 * Wraps a name and an optional JSONObject in a two-key JSON object; when json is null, only the
 * name key is written.
 */
package app.payload;

import org.json.JSONObject;

import text.StringDecoder;

public class JsonPayload extends Payload {
    String name;
    JSONObject json = null;

    public JsonPayload(String name, JSONObject json) {
        this.name = name;
        this.json = json;
    }

    @Override
    public JSONObject toJson() {
        JSONObject ret=new JSONObject();
        try {
            ret.put(StringDecoder.decode(new byte[]{},""), this.name);

            if (this.json != null) {
                ret.put(StringDecoder.decode(new byte[]{},""), this.json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
