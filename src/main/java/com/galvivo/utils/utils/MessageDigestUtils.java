/*
 * Hashes bytes with any named MessageDigest algorithm and writes the result as upper-case hex, two
 * characters per byte.
 */
package com.galvivo.utils.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {

    /**
     * The digest of the bytes by the named algorithm, as upper-case hex.
     */
    public static String digest(byte[] data, String algorithm) throws NoSuchAlgorithmException {
        // An unknown algorithm name throws NoSuchAlgorithmException to the caller.
        byte[] hash = MessageDigest.getInstance(algorithm).digest(data);
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The & 0xf masks undo sign extension: byte 0xAF (-81) gives high nibble 10 and low
            // nibble 15, written "af".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        // forDigit yields lower-case letters, so "af" becomes "AF" here.
        return sb.toString().toUpperCase();
    }
}
