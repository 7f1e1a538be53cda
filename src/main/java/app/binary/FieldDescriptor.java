/*
 * Holds one field's name, type string and numeric tag as a serializable bean. It can emit those
 * three values as a JSON object whose keys come from StringDecoder.decode.
 */
package app.binary;

import java.io.Serializable;

import org.json.JSONObject;
import text.StringDecoder;

/**
 * Provides field node and structure informations
 * <p>
 * 类提供字段节点及结构信息
 */
public class FieldDescriptor implements Serializable {
    private String name;
    private String type;
    private int tag;

    public FieldDescriptor() {

    }

    public FieldDescriptor(String name, String type, int tag) {
        this.name = name;
        this.type = type;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Puts name, type and tag into a fresh JSON object, each under a key produced by
     * StringDecoder.decode. Any exception from decoding or putting is printed and swallowed, and
     * whatever the object holds by then is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, ""), name);
            json.put(StringDecoder.decode(new byte[]{}, ""), type);
            json.put(StringDecoder.decode(new byte[]{}, ""), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
