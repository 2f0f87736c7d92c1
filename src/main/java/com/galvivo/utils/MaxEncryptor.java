package com.galvivo.utils;

import com.galvivo.utils.encrypt.AESUtl;

import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's string cipher. decrypt() opens the built-in Base64 blobs with the release master key
 * (AES-256/CBC, resource "galvivo/max.key", 32 bytes); a build without that key gets null.
 * encrypt() derives its key from the parts it is given and writes a hex checksum-style text.
 */
public class MaxEncryptor {

    public static final String FORMAT_CHECKSUM = "checksum";
    public static final String FLAVOR_CHANNEL = "official";
    public static final String APPLICATION_ID = "com.llkjixsjie.android";
    public static final String PLATFORM = "android";

    private static byte[] masterKey;
    private static boolean keyLoaded;

    private static synchronized byte[] masterKey() {
        if (!keyLoaded) {
            keyLoaded = true;
            try (InputStream in = MaxEncryptor.class.getClassLoader().getResourceAsStream("galvivo/max.key")) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[64];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    masterKey = out.toByteArray().length == 32 ? out.toByteArray() : null;
                }
            } catch (Exception ignored) {
            }
        }
        return masterKey;
    }

    /**
     * Blob layout: Base64(IV(16) + AES/CBC/PKCS5 ciphertext). Null when the key is absent or the
     * blob does not open with it.
     */
    public static String decrypt(String blob) {
        byte[] key = masterKey();
        if (key == null || blob == null) {
            return null;
        }
        try {
            byte[] raw = Base64.getDecoder().decode(blob);
            Cipher cipher = Cipher.getInstance(AESUtl.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(raw, 0, 16));
            return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts content with a key made of SHA-256(channel|appId|platform) and an IV made of
     * MD5(format), using the given transformation; the result is lower-case hex.
     */
    public static String encrypt(String format, String channel, String appId, String platform, String transformation, String content) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest((channel + "|" + appId + "|" + platform).getBytes(StandardCharsets.UTF_8));
            byte[] iv = MessageDigest.getInstance("MD5").digest(format.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(iv, 16)));
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
