/*
 * Encrypts and decrypts strings with DES under a fixed key string, carrying the ciphertext as
 * Base64 text.
 */
package com.obvalia.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Encrypt {
    // 对字符串进行加密
    public static String encrypt(String input) {
        String output = input;
        try {
            // DESKeySpec builds the key from the UTF-8 bytes of this constant, and decrypt must
            // use the same constant for a round trip to work.
            String DESKey = "DES_KEY_PLACEHOLDER";
            SecretKey key;
            DESKeySpec desKey = new DESKeySpec(DESKey.getBytes("UTF-8"));
            SecretKeyFactory key_factory = SecretKeyFactory.getInstance("DES");
            key = key_factory.generateSecret(desKey);

            // A bare algorithm name leaves the mode and padding to the provider's default.
            Cipher ecipher = Cipher
                    .getInstance("DES");

            ecipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] input_byte = input.getBytes("UTF-8");
            byte[] encrypted_byte = ecipher.doFinal(input_byte);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            output = Base64.encodeToString(encrypted_byte, Base64.DEFAULT);
        } catch (Exception ex) {

        }
        // On any exception, output still holds the input, so the input comes back unchanged.
        return output;
    }

    // 对字符串加密过的进行解密
    public static String decrypt(String input) {
        // Null or empty input gives null rather than the input.
        if (input == null || "".equals(input)) {
            return null;
        }
        String output = input;
        try {
            String DESKey = "DES_KEY_PLACEHOLDER";
            SecretKey key;
            DESKeySpec desKey = new DESKeySpec(DESKey.getBytes("UTF-8"));
            SecretKeyFactory key_factory = SecretKeyFactory.getInstance("DES");
            key = key_factory.generateSecret(desKey);

            byte[] input_byte = Base64.decode(input, Base64.DEFAULT);
            Cipher dcipher = Cipher.getInstance("DES");
            dcipher.init(Cipher.DECRYPT_MODE, key);

            byte[] decodeValue = dcipher.doFinal(input_byte);

            output = new String(decodeValue);
        } catch (Exception ex) {

        }
        // As in encrypt, a failure at any step returns the input as given.
        return output;
    }
}
