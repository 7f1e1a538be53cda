/*
 * Checks the two cipher classes. AesCipher returns null for encryption with an empty or a
 * 16-character key, and for decryption of Base64 text. AeadCipher.getInstance fails in a static
 * initializer with an IllegalArgumentException as its cause. The second half shows that the Tink
 * registration done before that failure still holds.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeysetHandle;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Crypto. AesCipher's key charset, algorithm and provider names are hidden (""), so it ends in null;
 * AeadCipher registers Tink, then stops in KeystoreKeys' static init (a key spec with an empty alias).
 */
@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    @Test
    public void aesCipherEndsInNullAtItsHiddenNames() {
        assertNull(AesCipher.encrypt("text", ""));
        assertNull(AesCipher.encrypt("text", "0123456789abcdef"));
        assertNull(AesCipher.decrypt("dGV4dA==", "0123456789abcdef"));
    }

    @Test
    public void aeadCipherRegistersTinkThenStopsAtTheEmptyKeyAlias() throws Exception {
        // An ExceptionInInitializerError leaves the failed class unusable for the rest of the JVM,
        // so this failure can be seen only once per run.
        ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class,
                () -> AeadCipher.getInstance(RuntimeEnvironment.getApplication()));
        assertTrue(stop.getCause() instanceof IllegalArgumentException);

        // Tink is registered: the cipher's key template makes an AEAD (unregistered, it makes none)
        Aead aead = KeysetHandle.generateNew(EncryptionSchemes.KeyScheme.DEFAULT.getKeyTemplate())
                .getPrimitive(Aead.class);
        byte[] text = "text".getBytes(StandardCharsets.UTF_8);
        byte[] aad = "aad".getBytes(StandardCharsets.UTF_8);
        // Decrypting with the same associated data used for encryption gives back the original
        // bytes.
        assertArrayEquals(text, aead.decrypt(aead.encrypt(text, aad), aad));
    }
}
