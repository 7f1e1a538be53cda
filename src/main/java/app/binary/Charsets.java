/*
 * Gives the codec one place to take its string charset from, with DEFAULT fixed to UTF-8.
 */
package app.binary;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text encodings of the codec: strings are written and read as UTF-8.
 */
final class Charsets {
    static final Charset UTF_8 = StandardCharsets.UTF_8;
    static final Charset DEFAULT = UTF_8;

    private Charsets() {
    }
}
