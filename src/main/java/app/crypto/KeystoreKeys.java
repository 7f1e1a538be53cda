/*
 * Creates a symmetric key in a named key store on demand and returns its alias, which AeadCipher
 * uses as its master key. The static block sets the provider name, the aliases and
 * MASTER_KEY_SPEC, an encrypt-and-decrypt, 256-bit spec, before any method runs.
 * getOrCreateKeyAlias checks a spec, looks its alias up in the store and generates a key only when
 * the alias is absent. Repeated calls therefore reuse one stored key.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import text.StringDecoder;

@RequiresApi(api = 23)
public final class KeystoreKeys {
    private static String KEYSTORE_PROVIDER = "";
    static final String PACKAGE_CONSTANT;
    private static final int KEY_SIZE_BITS = 256;
    static String MASTER_KEY_ALIAS;
    @NonNull
    public static final KeyGenParameterSpec MASTER_KEY_SPEC;

    static {
        MASTER_KEY_ALIAS = "";
        KEYSTORE_PROVIDER = StringDecoder.decode(new byte[]{}, "");
        PACKAGE_CONSTANT = StringDecoder.decode(new byte[]{}, "");
        MASTER_KEY_ALIAS = StringDecoder.decode(new byte[]{}, "");
        // MASTER_KEY_SPEC is built from its own decoded alias, not from MASTER_KEY_ALIAS.
        // KEYSTORE_PROVIDER is set before it, so both are ready when AeadCipher first reads them.
        MASTER_KEY_SPEC = buildSpec(StringDecoder.decode(new byte[]{}, ""));
    }

    @NonNull
    private static KeyGenParameterSpec buildSpec(@NonNull String alias) {
        // Grants only the encryption and decryption purposes and fixes the size at KEY_SIZE_BITS,
        // which is what validateSpec requires.
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
                .setKeySize(KEY_SIZE_BITS)
                .build();
    }

    @NonNull
    private static KeyGenParameterSpec buildMasterSpec() {
        return buildSpec(MASTER_KEY_ALIAS);
    }

    @NonNull
    public static String getOrCreateKeyAlias(@NonNull KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException, IOException {
        // Validation runs first, so a rejected spec throws IllegalArgumentException before the
        // store is read or a key is made.
        validateSpec(keyGenParameterSpec);
        // An existing key under this alias is kept and reused. Generation happens only when the
        // alias is missing.
        if (!keyExists(keyGenParameterSpec.getKeystoreAlias())) {
            generateKey(keyGenParameterSpec);
        }
        return keyGenParameterSpec.getKeystoreAlias();
    }

    private static void validateSpec(KeyGenParameterSpec spec) {
        // For example, a spec with key size 128 throws here, because only 256 is accepted.
        if (spec.getKeySize() != KEY_SIZE_BITS) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getKeySize() + StringDecoder.decode(new byte[]{}, ""));
        }
        if (spec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getBlockModes()));
        }
        // The purposes must be exactly encrypt plus decrypt. A spec with an extra or missing
        // purpose flag is rejected.
        if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getPurposes());
        }
        if (spec.getEncryptionPaddings().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException {
        // The key is generated in KEYSTORE_PROVIDER, the same store that keyExists searches, so
        // the next lookup finds it by alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, ""), KEYSTORE_PROVIDER);
        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
    }

    private static boolean keyExists(@NonNull String keystoreAlias)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
        // A KeyStore must be loaded before it can be queried. A provider-backed store is loaded
        // with null instead of an input stream.
        keyStore.load(null);
        return keyStore.containsAlias(keystoreAlias);
    }
}
