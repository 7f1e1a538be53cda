/*
 * Checks ProtoCodec's encode and decode against schemas given as JSON, then ProtoWriter's protobuf
 * wire encodings and ProtoBytes' big-endian conversions. Expected bytes are built with the bytes
 * helper, which takes unsigned values. The write helper runs a sequence of writer calls on a fresh
 * ProtoWriter and returns its bytes.
 */
package app.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import protocol.ProtocolException;

/**
 * The protobuf codec. The schema keys (a field's rule, type, tag, the tag-to-name table, the nested messages)
 * are hidden and all read as "": a field's rule and type are the same text, so every field reads as a message type
 * named OPTIONAL/REQUIRED/REPEATED; the encoder stops at the first field (its nested-model or tag read is a string).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtoCodecTest {

    // "Msg": tags 1 and 16 are the field "child"; "child"'s rule and type (hidden key) are OPTIONAL, a message type the
    // nested-message table (the same hidden key) holds, with an empty tag table of its own.
    private static final String DECODER_SCHEMA =
            "{\"Msg\":{\"\":{\"1\":\"child\",\"16\":\"child\",\"OPTIONAL\":{\"\":{}}},\"child\":{\"\":\"OPTIONAL\"}}}";

    @Test
    public void codecEncodesAndDecodesAsFarAsTheHiddenKeysGo() throws Exception {
        ProtoCodec codec = new ProtoCodec();
        // the field "id" without the hidden key: validation passes it by
        codec.update(new JSONObject("{\"Msg\":{\"id\":{}}}"), new JSONObject(DECODER_SCHEMA));

        // An empty object writes no fields, so no bytes.
        assertArrayEquals(new byte[0], codec.encode("Msg", "{}"));
        // key byte 0x0A: field 1, wire type 2; then the nested message's length 0
        assertEquals("{\"child\":{}}", codec.decode("Msg", new byte[]{0x0A, 0x00}));
        // field 16's key is a two-byte varint, and a string carries each byte as one character
        byte[] field16 = {(byte) 0x82, 0x01, 0x00};
        // 0x82 0x01 is 2 + 1 × 128 = 130, and 130 >> 3 = 16 with 130 & 7 = 2, so field 16 with
        // wire type 2.
        assertEquals("{\"child\":{}}", codec.decode("Msg", field16));
        // ISO_8859_1 maps each byte to the character with the same value, so decodeFromString sees
        // the same three bytes.
        assertEquals("{\"child\":{}}", codec.decodeFromString("Msg", new String(field16, StandardCharsets.ISO_8859_1)));
        // writing the field reads its rule (hidden key), which it lacks: the encoder stops there
        assertThrows(JSONException.class, () -> codec.encode("Msg", "{\"id\":1}"));
        // with the rule under the hidden key, validation reads the nested model from that same key and stops
        codec.update(new JSONObject("{\"Msg\":{\"id\":{\"\":\"REQUIRED\"}}}"), null);
        assertThrows(JSONException.class, () -> codec.encode("Msg", "{}"));
    }

    @Test
    public void messagesTheSchemaLacksAreRefused() throws Exception {
        ProtoCodec codec = new ProtoCodec();
        codec.update(new JSONObject("{\"Msg\":{}}"), new JSONObject(DECODER_SCHEMA));

        // A message the schema lacks, or a null message or payload, is refused with
        // ProtocolException.
        assertThrows(ProtocolException.class, () -> codec.encode("Other", "{}"));
        assertThrows(ProtocolException.class, () -> codec.encode("Msg", null));
        assertThrows(ProtocolException.class, () -> codec.decode("Msg", null));
    }

    @Test
    public void writerUsesVarintZigzagAndLittleEndianFixedEncodings() throws Exception {
        // 300 is 0b1_0010_1100: the low seven bits 0x2C plus the continuation bit give 0xAC, then
        // 300 >> 7 = 2.
        assertArrayEquals(bytes(0xAC, 0x02), write(w -> w.writeInt32(300)));
        // a negative int32 is sign-extended to ten bytes
        assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01),
                write(w -> w.writeInt32(-1)));
        // ZigZag maps -1, 1 and -2 to 1, 2 and 3, so each fits in one byte.
        assertArrayEquals(bytes(0x01, 0x02, 0x03), write(w -> {
            w.writeSInt32(-1);
            w.writeSInt32(1);
            w.writeSInt32(-2);
        }));
        // ZigZag of Long.MIN_VALUE is all 64 bits set, which needs ten seven-bit groups.
        assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01),
                write(w -> w.writeSInt64(Long.MIN_VALUE)));
        // Fixed-width values go low byte first.
        assertArrayEquals(bytes(0x04, 0x03, 0x02, 0x01), write(w -> w.writeFixed32(0x01020304)));
        // 1.0f has the bits 0x3F800000, written low byte first.
        assertArrayEquals(bytes(0x00, 0x00, 0x80, 0x3F), write(w -> w.writeFloat(1f)));
        // 1.0 has the bits 0x3FF0000000000000, written low byte first.
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0xF0, 0x3F), write(w -> w.writeDouble(1.0)));
        assertEquals(2, ProtoWriter.computeRawVarint32Size(300));
        // The 32-bit size counts -1 as five bytes, while writeInt32(-1) above writes ten.
        assertEquals(5, ProtoWriter.computeRawVarint32Size(-1));
        assertEquals(10, ProtoWriter.computeRawVarint64Size(-1L));
    }

    @Test
    public void protoBytesAreBigEndian() {
        // Unlike the writer's fixed encodings, ProtoBytes puts the high byte first.
        assertArrayEquals(bytes(0x01, 0x02, 0x03, 0x04), ProtoBytes.encodeInt(0x01020304));
        // 0xFFFFFFFE read as a two's-complement int is -2.
        assertEquals(-2, ProtoBytes.decodeInt(bytes(0xFF, 0xFF, 0xFF, 0xFE)));
        assertEquals(0x0102030405060708L, ProtoBytes.decodeLong(bytes(1, 2, 3, 4, 5, 6, 7, 8)));
        assertArrayEquals(bytes(0x80, 0, 0, 0, 0, 0, 0, 0), ProtoBytes.encodeFixedLong(Long.MIN_VALUE));
    }

    private interface Writes {
        void to(ProtoWriter writer) throws Exception;
    }

    private static byte[] write(Writes writes) throws Exception {
        ProtoWriter writer = new ProtoWriter();
        writes.to(writer);
        return writer.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so 0xFF becomes the byte -1.
            result[i] = (byte) values[i];
        }
        return result;
    }
}
