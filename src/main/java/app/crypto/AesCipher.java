/*
 * Encrypts and decrypts strings with a symmetric cipher keyed directly from a caller-supplied text
 * key, and exchanges ciphertext as Base64 text. Both methods force the key to exactly 16
 * characters in the same way before turning it into bytes, so one key string gives identical key
 * bytes on both sides. Exceptions are caught and reported by returning null instead of being
 * thrown.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import text.StringDecoder;

public class AesCipher {
    public static String encrypt(String text, String key) {
        try {
            // A null or empty key returns null before any cipher setup.
            if (TextUtils.isEmpty(key)) {
                System.out.print(StringDecoder.decode(new byte[]{}, ""));
                return null;
            }
            // Truncate or pad the key to 16 characters
            int length = key.length();
            // Worked example: a 20-character key keeps its first 16 characters. A 10-character key
            // gets the padding string appended 16 - 10 = 6 times.
            if (length != 16) {
                if (length > 16) {
                    key = key.substring(0, 16);
                } else if (length < 16) {
                    for (int i = 16 - length; i > 0; i--) {
                        key = key + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            byte[] raw = key.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // The single-line Base64 written here is accepted by decrypt's DEFAULT decoding.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StringDecoder.decode(new byte[]{}, ""))), Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Applies the same key fitting as encrypt. A null key or text fails inside the outer try and
     * returns null.
     */
    public static String decrypt(String text, String key) {
        try {
            // Truncate or pad the key to 16 characters
            int length = key.length();
            if (length != 16) {
                if (length > 16) {
                    key = key.substring(0, 16);
                } else if (length < 16) {
                    for (int i = 16 - length; i > 0; i--) {
                        key = key + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            byte[] raw = key.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted = Base64.decode(text, Base64.DEFAULT);
            // The inner catch isolates failures of the final decryption step, for example input
            // that does not match the key. It prints only the exception text before returning
            // null, while setup errors reach the outer catch.
            try {
                byte[] original = cipher.doFinal(encrypted);
                return new String(original, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
