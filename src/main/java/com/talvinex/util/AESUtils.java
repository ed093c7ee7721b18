package com.talvinex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 as the server uses it for the app token: AES/ECB/PKCS5Padding, the key is the UTF-8 bytes
 * of a 16-character text, the ciphertext travels as standard Base64.
 */
public class AESUtils {

    /**
     * Decrypts Base64 ciphertext with the 16-character key; returns "" when it cannot be
     * decrypted.
     */
    public static String decrypt128(String base64Cipher, String key) {
        try {
            // The key must be 16, 24 or 32 UTF-8 bytes. A 16-character key with non-ASCII
            // characters is longer than 16 bytes and throws.
            SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            byte[] plain = cipher.doFinal(Base64.decode(base64Cipher, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key, bad padding, bad Base64 or a null argument all end here. Empty
            // plaintext and failure both return "".
            return "";
        }
    }
}
