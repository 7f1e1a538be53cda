/*
 * Wraps a Tink AEAD primitive in one lazily created shared instance that encrypts and decrypts
 * strings. The constructor asks KeystoreKeys for the master key alias, creating the key if it is
 * absent. It then builds a keyset through AndroidKeysetManager, stored in shared preferences named
 * with the package name and wrapped by that master key. encrypt turns UTF-8 text into Base64
 * ciphertext and decrypt reverses it. Both bind the same optional associated data, so a value
 * decrypts only with the aad it was encrypted with.
 */
package app.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import text.StringDecoder;

@RequiresApi(api = 23)
public class AeadCipher {
    private static final String PREFIX_A;
    private static final String PREFIX_B;
    private final Aead aead;
    private final String packageName;

    private static AeadCipher instance;

    static {
        PREFIX_A = StringDecoder.decode(new byte[]{}, "");
        PREFIX_B = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The Context passed on
     * later calls is ignored. If the constructor throws, instance stays null and the next call
     * tries again.
     */
    public static synchronized AeadCipher getInstance(Context context)
            throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new AeadCipher(context);
        }
        return instance;
    }


    private AeadCipher(Context context)
            throws GeneralSecurityException, IOException {
        // Registration has to come before building the keyset, because Tink must know the AEAD key
        // types to read the template and the stored keyset.
        AeadConfig.register();
        packageName = context.getPackageName();
        String masterKeyAlias = KeystoreKeys.getOrCreateKeyAlias(KeystoreKeys.MASTER_KEY_SPEC);
        EncryptionSchemes.ValueScheme valueScheme = EncryptionSchemes.ValueScheme.DEFAULT;
        aead = AeadFactory.getPrimitive(new AndroidKeysetManager.Builder()
                .withKeyTemplate(EncryptionSchemes.KeyScheme.DEFAULT.getKeyTemplate())
                .withSharedPref(context,
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName(),
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + masterKeyAlias).build().getKeysetHandle());
    }

    public String encrypt(String input, String aad) throws GeneralSecurityException {
        byte[] plaintext = input.getBytes(StandardCharsets.UTF_8);
        // A null or empty aad is passed to Tink as null, so both are treated alike. decrypt
        // applies the same mapping, so they stay interchangeable.
        byte[] aadBytes = TextUtils.isEmpty(aad) ? null : aad.getBytes(StandardCharsets.UTF_8);
        byte[] enc = aead.encrypt(plaintext, aadBytes);
        // NO_WRAP gives single-line Base64 with no newlines.
        return Base64.encodeToString(enc, Base64.NO_WRAP);
    }

    public String decrypt(String ciphertext, String aad) throws GeneralSecurityException {
        byte[] ciphertextBytes = Base64.decode(ciphertext, Base64.DEFAULT);
        byte[] aadBytes = TextUtils.isEmpty(aad) ? null : aad.getBytes(StandardCharsets.UTF_8);
        // Throws GeneralSecurityException when the ciphertext was altered or the aad differs from
        // the one used to encrypt.
        byte[] dec = aead.decrypt(ciphertextBytes, aadBytes);
        ByteBuffer byteBuffer = ByteBuffer.wrap(dec);
        return StandardCharsets.UTF_8.decode(byteBuffer).toString();
    }
}
