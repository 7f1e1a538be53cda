/*
 * Static wrappers over ByteUtil that convert int and long values to and from byte arrays. Each
 * fixed variant calls the same ByteUtil method as its plain counterpart, so both give identical
 * bytes.
 */
package app.binary;

import util.ByteUtil;

/**
 * Helper to convert primitive values to and from bytes.
 * <p>
 * 基本类型与字节数组之间的转换工具。
 */
public class ProtoBytes {
    public static byte[] encodeInt(int value) {
        return ByteUtil.intToBytes(value);
    }

    /**
     * Byte order and the expected array length are whatever ByteUtil.bytesToInt uses.
     */
    public static int decodeInt(byte[] bytes) {
        return ByteUtil.bytesToInt(bytes);
    }

    public static byte[] encodeFixedInt(int value) {
        return ByteUtil.intToBytes(value);
    }

    public static int decodeFixedInt(byte[] bytes) {
        return ByteUtil.bytesToInt(bytes);
    }

    public static byte[] encodeLong(long value) {
        return ByteUtil.longToBytes(value);
    }

    public static long decodeLong(byte[] bytes) {
        return ByteUtil.bytesToLong(bytes);
    }

    public static byte[] encodeFixedLong(long value) {
        return ByteUtil.longToBytes(value);
    }

    public static long decodeFixedLong(byte[] bytes) {
        return ByteUtil.bytesToLong(bytes);
    }
}
