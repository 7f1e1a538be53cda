/*
 * Every call returns the empty string, whatever the data and key.
 */
package text;

/**
 * Reads the strings that the sources keep encoded ({@code decode(new byte[]{...}, "")}).
 * <p>
 * The strings are stored encoded and the key that would turn them back into text is not in the sources, so
 * nothing is decoded here: every hidden string reads as the empty string, and the code around it runs with that.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        // Neither argument is read, so null data or a null key cannot cause an exception.
        return "";
    }
}
