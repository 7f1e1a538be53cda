/*
 * send encrypts the JSON, posts it and decrypts the answer with the same key, returning null at
 * the first step that fails. fetch is a plain GET passed straight through, with no encryption.
 */
package network;

import analytics.UploadKeys;
import app.AppContext;
import app.billing.AppUtils;
import app.crypto.AesCipher;

/**
 * The encrypted calls to the upload server: the JSON goes out AES-encrypted with the key, and the answer is
 * decrypted with it.
 */
public final class CipherHelper {

    private CipherHelper() {
    }

    /**
     * Posts the JSON, encrypted with the key, to the upload address kept in the settings.
     *
     * @return the server's answer, decrypted, or null when it could not be encrypted, sent or read
     */
    public static String send(String key, String json) {
        // If encryption fails, nothing is sent.
        String body = AesCipher.encrypt(json, key);
        if (body == null) {
            return null;
        }
        // The address is read from the settings under URL_PREFIX_KEY, with an empty default when
        // none is stored.
        String url = AppUtils.getString(AppContext.getContext(), UploadKeys.URL_PREFIX_KEY, "");
        String answer = AppUtils.sendRequest(url, body);
        // A null answer returns null without decrypting.
        return answer == null ? null : AesCipher.decrypt(answer, key);
    }

    /**
     * @return the server's answer to a GET of the address, or null
     */
    public static String fetch(String url) {
        return AppUtils.fetchUrl(url);
    }
}
