/*
 * Pairs a JsonProtoEncoder with a BinaryJsonDecoder behind one object and forwards encode and
 * decode calls by message name. update installs new schemas, creating either component if it is
 * absent or replacing its schema otherwise. The no-argument constructor leaves both components
 * null, so update must run before any encode or decode call.
 */
package app.binary;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import protocol.ProtocolException;

/**
 * A single entry point for use cases involves encoding and decoding protobuf's.
 * <p>
 * 涉及到编码和解码protobuf的用例的单个入口点。
 */
public class ProtoCodec {
    /**
     * Encoder for converting JSON models into protobuf form.
     * <p>
     * Json编码为Protobuf的类。
     */
    private JsonProtoEncoder encoder;

    /**
     * Decoder for converting protobuf serialized models in to JSON form.
     * <p>
     * Json解码Protobuf的类。
     */
    private BinaryJsonDecoder decoder;

    public ProtoCodec() {

    }

    public ProtoCodec(JsonProtoEncoder encoder, BinaryJsonDecoder decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public void update(JSONObject encoderSchema, JSONObject decoderSchema) {
        if (this.encoder == null) {
            this.encoder = new JsonProtoEncoder(encoderSchema);
        } else {
            this.encoder.setSchema(encoderSchema);
        }

        if (this.decoder == null) {
            this.decoder = new BinaryJsonDecoder(decoderSchema);
        } else {
            this.decoder.setSchema(decoderSchema);
        }
    }

    public byte[] encode(String messageName, String json) throws ProtocolException, JSONException {
        return this.encoder.encode(messageName, json);
    }

    /**
     * ISO-8859-1 maps each byte 0 to 255 to exactly one char, so decodeFromString turns this
     * string back into the same bytes. For example, byte 0xAC becomes U+00AC and back.
     */
    public String encodeToString(String messageName, String json) throws ProtocolException, JSONException {
        return new String(this.encoder.encode(messageName, json), StandardCharsets.ISO_8859_1);
    }

    public String decode(String messageName, byte[] buffer) throws ProtocolException, JSONException {
        return this.decoder.decode(messageName, buffer);
    }

    public String decodeFromString(String messageName, String message) throws ProtocolException, JSONException {
        return this.decoder.decode(messageName, message.getBytes(StandardCharsets.ISO_8859_1));
    }
}
