/*
 * Parses a Base64 X.509 public key and RSA-encrypts UTF-8 text with it, returning Base64.
 */
package com.galvivo.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/** RSA/ECB/PKCS1Padding with a Base64 X.509 public key; output Base64. */
public class RsaUtils {

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encrypt(String publicKey, String plain) throws Exception {
        // All whitespace is removed first, so a key body split over lines still decodes; PEM
        // header lines would not.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey.replaceAll("\\s", ""))));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding caps the input at the key size minus 11 bytes, e.g. 245 bytes for a
        // 2048-bit key; longer text throws.
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
