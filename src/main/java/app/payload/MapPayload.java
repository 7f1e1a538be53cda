/*
 * Builds a JSON object with a name key and, when values is not null, a nested object that holds
 * each map entry under its own key.
 */
package app.payload;

import java.util.Map;

import org.json.JSONObject;

import text.StringDecoder;

public class MapPayload extends Payload {
    String name;
    Map<String, Object> values = null;

    public MapPayload(String name, Map<String, Object> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json=new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{},""), this.name);

            if (this.values != null) {
                JSONObject jsonSub=new JSONObject();
                for (Map.Entry<String, Object> entry : this.values.entrySet()) {
                    // Each entry has its own try, so a bad entry such as a null key or a NaN
                    // number is printed and skipped while the remaining entries are still copied.
                    try {
                        jsonSub.put(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                json.put(StringDecoder.decode(new byte[]{},""), jsonSub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
