/*
 * Encrypts and decrypts UTF-8 text with single DES. Each call builds a fresh cipher from the first
 * 8 UTF-8 bytes of the key string. Any failure surfaces as IllegalStateException, including a key
 * shorter than 8 bytes, null input, or text that does not decrypt to valid padding.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES/ECB/PKCS5Padding with an 8-byte key, Base64 (NO_WRAP) text. */
public class EncryptUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return c;
    }

    public static String encrypt(String plain, String key) {
        try {
            // Padding rounds the input up to a full 8-byte block before Base64, so 5 bytes become
            // 8 and 8 bytes become 16.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
