/*
 * Runs AES in CBC mode with PKCS5 padding over bytes or UTF-8 text. The string methods add Base64
 * on the way out and remove it on the way in. Both directions share one cipher routine, which
 * prepares the key and the IV.
 */
package com.galvivo.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a text key: a key of 16, 24 or 32 bytes is used as it is, any other is hashed
 * with SHA-256; the IV is the key's first 16 bytes. Ciphertext travels as Base64.
 */
public class AESUtl {

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String key, String plain) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(encrypt(key.getBytes(StandardCharsets.UTF_8), plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String key, String base64) throws GeneralSecurityException {
        // Surrounding whitespace is trimmed before decoding; a wrong key usually fails the padding
        // check and throws a GeneralSecurityException rather than returning garbage.
        return new String(decrypt(key.getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] cipher(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        // Lengths count UTF-8 bytes: a 16-byte key is used as it is for AES-128, while "abc" (3
        // bytes) is hashed to 32 bytes and gives AES-256.
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            key = MessageDigest.getInstance("SHA-256").digest(key);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Encryption and decryption must see the same key bytes, because the IV is taken from them
        // as well.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return cipher.doFinal(data);
    }
}
