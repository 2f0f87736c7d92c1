package com.elneren.lib.skin.loader.decode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A skin file is its zip encrypted with AES/CBC/PKCS5Padding: the first 16 bytes are the IV, the
 * rest is the ciphertext. The key is the UTF-8 bytes of the key string (16, 24 or 32 bytes).
 */
public class SkinDecoder {

    public static byte[] decode(byte[] data, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
        return cipher.doFinal(data, 16, data.length - 16);
    }
}
