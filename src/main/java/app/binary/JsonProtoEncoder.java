/*
 * Encodes a JSON string into protobuf wire bytes, driven by a schema that maps message names to
 * field definitions. encode looks up the message definition, parses the input, runs the recursive
 * validate, then writes the fields through writeFields. writeFields tags each present field and
 * hands arrays to writeRepeated, which either repeats the tag per element or packs the values into
 * one length-delimited block. writeValue writes scalars directly and encodes nested messages in a
 * separate ProtoWriter so their byte length can be prefixed.
 */
package app.binary;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import protocol.ProtocolException;
import text.StringDecoder;
import util.StringUtil;

public class JsonProtoEncoder {
    private JSONObject schema;

    public JsonProtoEncoder() {
    }

    public JsonProtoEncoder(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * The schema must be set through the constructor or setSchema before this is called. A null or
     * empty argument, an unknown message name, and input that fails validate each throw
     * ProtocolException, with the JSON and the message name in its text.
     */
    public byte[] encode(String messageName, String json) throws ProtocolException, JSONException {
        if (StringUtil.isNullOrEmpty(messageName) || StringUtil.isNullOrEmpty(json)) {
            throw new ProtocolException(StringDecoder.decode(new byte[]{}, "") + json + StringDecoder.decode(new byte[]{}, "") + messageName);
        }

        if (this.schema.isNull(messageName)) {
            throw new ProtocolException(StringDecoder.decode(new byte[]{}, "") + json + StringDecoder.decode(new byte[]{}, "") + messageName);
        }

        JSONObject messages = this.schema.getJSONObject(messageName);
        JSONObject request = new JSONObject(json);

        if (!validate(request, messages)) {
            throw new ProtocolException(StringDecoder.decode(new byte[]{}, "") + json + StringDecoder.decode(new byte[]{}, "") + messageName);
        }

        ProtoWriter output = new ProtoWriter();
        if (messages != null) {
            writeFields(output, messages, request);

            return output.toByteArray();
        }
        return null;
    }

    /**
     * Returns false only when a REQUIRED field is absent or null in an object being checked. A
     * present REPEATED field has each array element checked, and a present REQUIRED or OPTIONAL
     * field is checked as one object, whenever its type is listed in the nested model map.
     * Definitions lacking the entry tested at the top of the loop are skipped.
     */
    private boolean validate(JSONObject json, JSONObject messages) throws ProtocolException, JSONException {
        if (json == null || messages == null) {
            throw new ProtocolException(StringDecoder.decode(new byte[]{}, "") + json + StringDecoder.decode(new byte[]{}, "") + messages);
        }

        for (Iterator<String> i = messages.keys(); i.hasNext(); ) {
            String key = i.next();
            JSONObject obj = messages.getJSONObject(key);

            if (!obj.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                String rule = obj.getString(StringDecoder.decode(new byte[]{}, ""));
                String type = obj.getString(StringDecoder.decode(new byte[]{}, ""));

                JSONObject modelObj = obj.isNull(StringDecoder.decode(new byte[]{}, "")) ? new JSONObject() : obj.getJSONObject(StringDecoder.decode(new byte[]{}, ""));

                JSONObject enumObj = obj.isNull(StringDecoder.decode(new byte[]{}, "")) ? new JSONObject() : obj.getJSONObject(StringDecoder.decode(new byte[]{}, ""));

                // valueOf throws IllegalArgumentException for a label string that matches no
                // FieldLabel constant.
                FieldLabel kind = FieldLabel.valueOf(rule);
                switch (kind) {
                    case REQUIRED:
                        if (json.isNull(key)) return false;
                        break;
                    case OPTIONAL:
                        break;
                    case REPEATED:
                        if (!json.isNull(key)) {
                            if (!modelObj.isNull(type)) {
                                JSONArray arr = json.getJSONArray(key);
                                for (int j = 0; j < arr.length(); j++) {
                                    if (!validate(arr.getJSONObject(j), modelObj.getJSONObject(type)))
                                        return false;
                                }
                            }
                        }
                        // Skips the single-object check below, because a repeated value is an
                        // array and getJSONObject would throw on it.
                        continue;
                    default:
                        continue;
                }
                if (!json.isNull(key)) {
                    if (!json.isNull(key)) {
                        if (!modelObj.isNull(type)) {
                            if (!validate(json.getJSONObject(key), modelObj.getJSONObject(type)))
                                return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Walks the input's keys rather than the schema's, so only present fields are written, in
     * JSONObject iteration order rather than field-number order. A key with no definition in
     * modelObj makes getJSONObject throw JSONException.
     */
    private void writeFields(ProtoWriter output, JSONObject modelObj, JSONObject json) throws JSONException {
        for (Iterator<String> i = json.keys(); i.hasNext(); ) {
            String key = i.next();
            Object v = json.get(key);

            JSONObject obj = modelObj.getJSONObject(key);

            String rule = obj.getString(StringDecoder.decode(new byte[]{}, ""));
            String type = obj.getString(StringDecoder.decode(new byte[]{}, ""));
            int position = obj.getInt(StringDecoder.decode(new byte[]{}, ""));

            FieldLabel kind = FieldLabel.valueOf(rule);
            switch (kind) {
                case REQUIRED:
                case OPTIONAL:
                    // Example: field 3 whose type has ScalarType value 2 gets tag (3 << 3) | 2 =
                    // 26, which is written as one varint byte.
                    output.writeInt32(makeTag(type, position));
                    writeValue(v, type, output, modelObj);
                    continue;
                case REPEATED:
                    if (v != null) {
                        JSONArray values = (JSONArray) v;
                        // An empty array writes nothing for the field, not even a tag.
                        if (values.length() > 0) {
                            writeRepeated(values, obj, output, modelObj);
                        }
                    }
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * STRING and MESSAGE elements each get their own tag. Every other type is packed into one
     * field with wire type 2. Example: field 4 with the values 1 and 300 written as plain varints
     * gives tag 34, length 3, then the bytes 01 AC 02.
     */
    private void writeRepeated(JSONArray values, JSONObject obj, ProtoWriter output, JSONObject model) throws JSONException {
        String type = obj.getString(StringDecoder.decode(new byte[]{}, ""));
        int position = obj.getInt(StringDecoder.decode(new byte[]{}, ""));

        ScalarType scalarType = ScalarType.fromName(type);
        if (scalarType == ScalarType.STRING || scalarType == ScalarType.MESSAGE) {
            for (int i = 0; i < values.length(); i++) {
                output.writeInt32(makeTag(type, position));
                writeValue(values.get(i), type, output, model);
            }
        } else {
            // packed: one length-delimited field (wire type 2) holding the values
            output.writeInt32((position << 3) | 2);
            // A separate writer is needed because the length prefix must come before the values
            // and is known only once they are encoded.
            ProtoWriter packed = new ProtoWriter();
            for (int i = 0; i < values.length(); i++) {
                writeValue(values.get(i), type, packed, model);
            }
            byte[] b = packed.toByteArray();
            output.writeInt32(b.length);
            output.writeRawBytes(b);
        }
    }

    /**
     * Values are parsed from their text form, so a JSON number or a numeric string both work, and
     * non-numeric text throws NumberFormatException. SINT16 and SINT32 share the ZigZag path, so
     * -1 is written as 1.
     */
    private void writeValue(Object v, String type, ProtoWriter output, JSONObject model) throws JSONException {
        ScalarType scalarType = ScalarType.fromName(StringDecoder.decode(new byte[]{}, "") + type);
        switch (scalarType) {
            case INT32:
                output.writeInt32(Integer.parseInt(v.toString()));
                break;
            case FLOAT:
                output.writeFloat(Float.parseFloat(v.toString()));
                break;
            case DOUBLE:
                output.writeDouble(Double.parseDouble(v.toString()));
                break;
            case SINT16:
            case SINT32:
                output.writeSInt32(Integer.parseInt(v.toString()));
                break;
            case STRING:
                // The prefix is the UTF-8 byte count, not the character count: "é" gives 2.
                byte[] buf = v.toString().getBytes(Charsets.UTF_8);
                output.writeInt32(buf.length);
                output.writeRawBytes(buf);
                break;
            // The definition is looked up by type name in a map stored inside the current model.
            // If that map has no entry for the type, nothing is written for the value.
            default:
                // Nested message: encode it separately and write it length-delimited
                JSONObject messages = model.isNull(StringDecoder.decode(new byte[]{}, "")) ? new JSONObject() : model.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (!messages.isNull(type)) {
                    ProtoWriter wr = new ProtoWriter();
                    JSONObject mdl = messages.getJSONObject(type);
                    writeFields(wr, mdl, (JSONObject) v);
                    byte[] b = wr.toByteArray();
                    output.writeInt32(b.length);
                    output.writeRawBytes(b);
                }
                break;
        }
    }

    /**
     * Combines the field number and the wire type into a protobuf tag.
     */
    private int makeTag(String type, int position) {
        // The field number sits above the low three bits, which hold ScalarType.getValue. For
        // example, field 1 with value 0 gives 8.
        ScalarType scalarType = ScalarType.fromName(StringDecoder.decode(new byte[]{}, "") + type);
        return (position << 3) | scalarType.getValue();
    }
}
