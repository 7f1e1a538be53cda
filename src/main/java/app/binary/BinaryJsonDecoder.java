/*
 * Decodes a protobuf-style binary message into a JSON string, guided by a JSON schema that maps
 * each type name to a block describing its fields. decode wraps the bytes as a little-endian
 * buffer and resets the read position. decodeMessage then reads a key, looks up the field's label
 * and type in the block, and hands the value to readValue or decodeArray. Nested messages recurse
 * into decodeMessage with a nearer end offset. The buffer and offset are instance state shared by
 * every reader, so one decoder must not decode two messages at once.
 */
package app.binary;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import protocol.ProtocolException;
import util.StringUtil;
import text.StringDecoder;

public class BinaryJsonDecoder {
    /**
     * Little-endian view of the bytes being decoded; its position advances with every relative
     * read.
     */
    private ByteBuffer buffer;
    /**
     * Read position counted by hand; each reader that moves the buffer adds the same number of
     * bytes here, so the two stay equal.
     */
    private int offset;
    /**
     * Lookup from type name to its field block; when it is null, decode returns null without
     * reading anything.
     */
    private JSONObject schema;

    public BinaryJsonDecoder() {
    }

    public BinaryJsonDecoder(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * Throws ProtocolException when the type name is null or empty or the bytes are null. A type
     * name missing from the schema makes getJSONObject throw JSONException.
     */
    public String decode(String typeName, byte[] bytes) throws ProtocolException, JSONException {
        if (StringUtil.isNullOrEmpty(typeName) || bytes == null) {
            throw new ProtocolException(StringDecoder.decode(new byte[]{}, "") + typeName);
        }

        buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        offset = 0;

        JSONObject json = new JSONObject();

        if (schema != null) {
            JSONObject block = schema.getJSONObject(typeName);
            // bytes.length serves as the end offset, so the whole array is read as one top-level
            // message.
            return decodeMessage(json, block, bytes.length).toString();
        }

        return null;
    }

    /**
     * length is an absolute end offset into the buffer, not a byte count, and nested calls pass
     * offset + len. Fields are read until offset reaches it, and an empty range yields an empty
     * object.
     */
    private JSONObject decodeMessage(JSONObject json, JSONObject block, int length) throws JSONException {
        while (offset < length) {
            JSONObject keyObj = readKey();

            JSONObject fieldMeta = block.getJSONObject(StringDecoder.decode(new byte[]{}, ""));

            int fieldNum = keyObj.getInt(StringDecoder.decode(new byte[]{}, ""));
            int wireType = keyObj.getInt(StringDecoder.decode(new byte[]{}, ""));
            // The field number, as a decimal string, is the key into the block's number-to-name
            // map; a number absent from the schema throws here.
            String fieldName = fieldMeta.getString("" + fieldNum);

            JSONObject fieldInfo = block.getJSONObject(fieldName);
            String label = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
            String fieldType = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));

            FieldLabel fieldLabel = FieldLabel.valueOf(label);

            switch (fieldLabel) {
                case OPTIONAL:
                case REQUIRED:
                    // A second occurrence of a singular field replaces the earlier value.
                    json.put(fieldName, readValue(fieldType, block));
                    break;

                case REPEATED:
                    // The array is created on the first occurrence, and later keys for the same
                    // field append to it.
                    if (json.isNull(fieldName)) {
                        json.put(fieldName, new JSONArray());
                    }
                    decodeArray(json.getJSONArray(fieldName), fieldType, block);
                    break;
            }
        }

        return json;
    }

    @SuppressWarnings("unused")
    private boolean isFieldNull() throws JSONException {
        JSONObject currentField = schema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
        return currentField.isNull("" + peekKeyInt().getInt(StringDecoder.decode(new byte[]{}, "")));
    }

    // Splits a key (a varint) into its low three bits and the remaining high bits.
    private JSONObject readKey() throws JSONException {
        int value = (int) readVarint();
        JSONObject object = new JSONObject();
        // For key byte 0x1A (26), the low bits give 2 and the shift gives 3.
        object.put(StringDecoder.decode(new byte[]{}, ""), (value & 0x7));
        object.put(StringDecoder.decode(new byte[]{}, ""), (value >> 3));

        return object;
    }

    @SuppressWarnings("unused")
    private JSONObject readKeyInt() throws JSONException {
        int value = ProtoBytes.decodeInt(readIntBytes(false));
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decode(new byte[]{}, ""), (value & 0x7));
        object.put(StringDecoder.decode(new byte[]{}, ""), (value >> 3));

        return object;
    }

    private JSONObject peekKeyInt() throws JSONException {
        int value = ProtoBytes.decodeInt(peekIntBytes());
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decode(new byte[]{}, ""), (value & 0x7));
        object.put(StringDecoder.decode(new byte[]{}, ""), (value >> 3));

        return object;
    }

    private Object readValue(String fieldType, JSONObject block) throws JSONException {
        ScalarType type = ScalarType.fromName(StringDecoder.decode(new byte[]{}, "") + fieldType);

        switch (type) {
            case STRING: {
                int len = (int) readVarint();
                byte[] bytes = new byte[len];
                buffer.get(bytes, 0, len);
                // buffer.get already moved the buffer's position, so offset is advanced separately
                // to match.
                offset += len;
                return new String(bytes, Charsets.DEFAULT);
            }

            case FLOAT: {
                // Fixed-width values take four or eight bytes, read in the buffer's little-endian
                // order.
                float value = buffer.getFloat();
                offset += Float.BYTES;
                return value;
            }

            case DOUBLE: {
                double value = buffer.getDouble();
                offset += Double.BYTES;
                return value;
            }

            case INT32:
            case UINT32: {
                // The varint is cut to its low 32 bits.
                return (int) readVarint();
            }
            case INT64: {
                return readVarint();
            }

            default: {
                JSONObject messages = new JSONObject();
                // Message types are looked up in a map nested inside the current block. When that
                // map is absent an empty one is used, so the lookup below finds nothing.
                if (block.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                    messages = new JSONObject();
                } else {
                    messages = block.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                }
                if (!messages.isNull(fieldType)) {
                    JSONObject messageBlock = messages.getJSONObject(fieldType);
                    int len = (int) readVarint();
                    JSONObject msgJson = new JSONObject();
                    // The end passed is absolute: with offset 10 after the length varint and len
                    // 5, the nested message reads bytes 10 to 14.
                    decodeMessage(msgJson, messageBlock, offset + len);
                    return msgJson;
                }

                return null;
            }
        }
    }

    private void decodeArray(JSONArray jArray, String fieldType, JSONObject block) throws JSONException {
        ScalarType type = ScalarType.fromName(fieldType);
        // Strings and messages take one key per element, so each call appends one value.
        if (type == ScalarType.STRING || type == ScalarType.MESSAGE) {
            jArray.put(readValue(fieldType, block));
        } else {
            // packed: the values fill the length that comes first
            int end = offset + (int) readVarint();
            // A packed length of 3 followed by bytes 01 02 03 read as varints appends 1, 2 and 3.
            while (offset < end) {
                jArray.put(readValue(fieldType, block));
            }
        }
    }

    private byte readByte() {
        byte value = buffer.get();
        offset++;
        return value;
    }

    // A base-128 varint: seven bits a byte, low group first, the high bit set on all but the last byte.
    private long readVarint() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            // For bytes 0xAC 0x02, the first adds 0x2C (44) and, with its high bit set, the loop
            // goes on; the second adds 2 << 7 (256), giving 300.
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    // When peeking, the read position is left unchanged.
    private byte[] readIntBytes(boolean isPeek) {
        ByteBuffer bf = ByteBuffer.allocate(Integer.BYTES);

        int ind = offset;
        // getInt at an absolute index reads four bytes in the buffer's little-endian order without
        // moving its position. The value is then written into bf, whose default order is
        // big-endian.
        bf.putInt(buffer.getInt(ind));
        ind += Integer.BYTES;
        if (!isPeek) {
            this.offset = ind;
            ((Buffer) buffer).position(ind);
        }
        ((Buffer) bf).flip();
        return bf.array();
    }

    private byte[] peekIntBytes() {
        // Returns the next four bytes as a big-endian int array and leaves both offset and the
        // buffer position unchanged.
        return readIntBytes(true);
    }
}
