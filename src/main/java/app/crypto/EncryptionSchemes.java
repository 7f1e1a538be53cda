/*
 * Each scheme has a single DEFAULT constant, and the key scheme maps it to Tink's AES-256-GCM key
 * template, so key sets made from it hold 256-bit AES-GCM keys.
 */
package app.crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AesGcmKeyManager;

/**
 * How the values and the key set of {@link AeadCipher} are encrypted.
 */
public final class EncryptionSchemes {

    private EncryptionSchemes() {
    }

    /** How a value is encrypted. */
    public enum ValueScheme {
        DEFAULT
    }

    /** The key the values are encrypted with. */
    public enum KeyScheme {
        DEFAULT;

        public KeyTemplate getKeyTemplate() {
            return AesGcmKeyManager.aes256GcmTemplate();
        }
    }
}
