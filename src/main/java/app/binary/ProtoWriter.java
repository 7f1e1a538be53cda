/*
 * Accumulates protobuf wire-format values in a growable ByteArrayOutputStream that toByteArray
 * copies out. Varints are written seven bits at a time, lowest group first, with the high bit set
 * on every byte except the last. Fixed-width values go out little-endian, and the signed variants
 * pass through ZigZag first. None of the write methods adds a field tag, so callers write the tag
 * before each value.
 */
package app.binary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import text.StringDecoder;

/**
 * Encodes and writes any protocol buffer type to an in-memory buffer.
 * <p>
 * 将任何协议缓冲区类型编码并写入到内存缓冲区。
 */
public final class ProtoWriter {
    /**
     * Byte counts of fixed32 and fixed64 values, matching what writeRawLittleEndian32 and
     * writeRawLittleEndian64 emit.
     */
    public static final int FIXED32_SIZE = 4;
    public static final int FIXED64_SIZE = 8;
    private ByteArrayOutputStream buffer;

    public ProtoWriter() {
        buffer = new ByteArrayOutputStream();
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    public void writeDouble(double value) {
        writeRawLittleEndian64(Double.doubleToRawLongBits(value));
    }

    public void writeFloat(float value) {
        writeRawLittleEndian32(Float.floatToRawIntBits(value));
    }

    public void writeInt64(long value) throws IOException {
        writeRawVarint64(value);
    }

    public void writeInt64Unchecked(long value) {
        writeRawVarint64(value);
    }

    /**
     * A negative int is widened to long and written as a 64-bit varint, so sign extension fills
     * the upper bits and it always takes ten bytes. For example, -1 writes nine FF bytes and then
     * 01.
     */
    public void writeInt32(int value) {
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            writeRawVarint64(value);
        }
    }

    public void writeFixed64(long value) throws IOException {
        writeRawLittleEndian64(value);
    }

    public void writeFixed32(int value) throws IOException {
        writeRawLittleEndian32(value);
    }

    public void writeBool(boolean value) throws IOException {
        writeRawByteInt(value ? 1 : 0);
    }

    public void writeString(String value) throws IOException {
        byte[] bytes = value.getBytes(StringDecoder.decode(new byte[]{}, ""));
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    public void writeUInt32(int value) throws IOException {
        writeRawVarint32(value);
    }

    public void writeInt32NoTag(int value) throws IOException {
        writeInt32(value);
    }

    public void writeSFixed32(int value) throws IOException {
        writeRawLittleEndian32(value);
    }

    public void writeSFixed64(long value) throws IOException {
        writeRawLittleEndian64(value);
    }

    /**
     * ZigZag keeps small negatives short: -2 becomes 3, which is one byte instead of ten.
     */
    public void writeSInt32(int value) {
        writeRawVarint32(encodeZigZag32(value));
    }

    public void writeSInt64(long value) throws IOException {
        writeRawVarint64(encodeZigZag64(value));
    }

    public void writeRawByte(byte value) {
        buffer.write(value);
    }

    public void writeRawByteInt(int value) {
        writeRawByte((byte) value);
    }

    public void writeRawBytes(byte[] value) {
        writeRawBytesRange(value, 0, value.length);
    }

    public void writeRawBytesRange(byte[] value, int offset, int length) {
        buffer.write(value, offset, length);
    }

    /**
     * The unsigned shift >>> ensures even negative ints stop after five bytes. For example, 300
     * writes AC (low seven bits 0x2C plus the continuation bit) and then 02.
     */
    public void writeRawVarint32(int value) {
        while (true) {
            if ((value & ~0x7f) == 0) {
                writeRawByteInt(value);
                return;
            } else {
                writeRawByteInt((value & 0x7f) | 0x80);
                value >>>= 7;
            }
        }
    }

    public void writeRawVarint64(long value) {
        while (true) {
            if ((value & ~0x7fL) == 0) {
                writeRawByteInt((int) value);
                return;
            } else {
                writeRawByteInt(((int) value & 0x7f) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Least significant byte first, so 0x01020304 writes 04 03 02 01.
     */
    public void writeRawLittleEndian32(int value) {
        writeRawByteInt((value) & 0xFF);
        writeRawByteInt((value >> 8) & 0xFF);
        writeRawByteInt((value >> 16) & 0xFF);
        writeRawByteInt((value >> 24) & 0xFF);
    }

    public void writeRawLittleEndian64(long value) {
        writeRawByteInt(((int) value) & 0xFF);
        writeRawByteInt(((int) (value >> 8)) & 0xFF);
        writeRawByteInt(((int) (value >> 16)) & 0xFF);
        writeRawByteInt(((int) (value >> 24)) & 0xFF);
        writeRawByteInt(((int) (value >> 32)) & 0xFF);
        writeRawByteInt(((int) (value >> 40)) & 0xFF);
        writeRawByteInt(((int) (value >> 48)) & 0xFF);
        writeRawByteInt(((int) (value >> 56)) & 0xFF);
    }

    /**
     * Maps signed to unsigned so that magnitude decides varint size: 0→0, -1→1, 1→2, -2→3. The
     * arithmetic shift by 63 gives all ones for negatives and zero otherwise.
     */
    public static long encodeZigZag64(long value) {
        return (value << 1) ^ (value >> 63);
    }

    /**
     * Counts the seven-bit groups needed by testing whether any bit at or above 7, 14 and so on is
     * set. For example, 300 has bits above 7 but none above 14, so the result is 2.
     */
    public static int computeRawVarint64Size(long value) {
        if ((value & (0xffffffffffffffffL << 7)) == 0) return 1;
        if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
        if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
        if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
        if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
        if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
        if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
        if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
        if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
        return 10;
    }

    public static int encodeZigZag32(int value) {
        return (value << 1) ^ (value >> 31);
    }

    /**
     * Any negative int has bit 31 set and so always needs 5 bytes.
     */
    public static int computeRawVarint32Size(int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }
}
