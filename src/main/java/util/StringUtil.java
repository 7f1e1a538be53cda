/*
 * Answers whether a string is null or has no characters.
 */
package util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
