/*
 * Encrypts and decrypts strings with Triple DES (DESede) under one fixed passphrase and carries
 * the ciphertext as Base64 text. Both methods derive the key the same way, so decrypt recovers
 * only text that encrypt produced, and each returns an empty string when any step throws.
 */
package app.lanveren.org.rosarioapp.model.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    public static String encrypt(String plaintext) {
        String cipherText = "";
        try {
            // The MD5 digest is 16 bytes; Arrays.copyOf pads it with zero bytes to the 24-byte key
            // length DESede takes. decrypt repeats this derivation, so changing it on one side
            // breaks round trips.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5").digest("YOUR_SECRET_KEY".getBytes("utf-8")), 24);
            SecretKeySpec secretKey = new SecretKeySpec(key, "DESede");

            // No mode or padding is named, so the provider's default DESede transformation
            // applies, and decrypt requests the same one.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] plainTextBytes = plaintext.getBytes("utf-8");
            byte[] buf = cipher.doFinal(plainTextBytes);
            byte[] base64Bytes = org.apache.commons.codec.binary.Base64.encodeBase64(buf);
            cipherText = new String(base64Bytes);
        } catch (Exception e) { }
        return cipherText;
    }

    public static String decrypt(String message) {
        String decryptedText = "";
        try {
            // A null message throws here and, like malformed Base64 or a padding failure below,
            // leaves the result empty.
            byte[] encryptedBytes = org.apache.commons.codec.binary.Base64.decodeBase64(message.getBytes("utf-8"));
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5").digest("YOUR_SECRET_KEY".getBytes("utf-8")), 24);
            SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            byte[] plainText = cipher.doFinal(encryptedBytes);
            decryptedText = new String(plainText, "UTF-8");
        } catch (Exception e) { }
        return decryptedText;
    }
}
