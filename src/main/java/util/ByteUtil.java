/*
 * ByteBuffer defaults to big-endian order, e.g. intToBytes(1) gives {0, 0, 0, 1}. The reading
 * methods use the first 4 or 8 bytes and throw BufferUnderflowException when fewer are given.
 */
package util;

import java.nio.ByteBuffer;

/**
 * Numbers to bytes and back, big-endian.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(Integer.BYTES).putInt(value).array();
    }

    public static int bytesToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(Long.BYTES).putLong(value).array();
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getLong();
    }
}
