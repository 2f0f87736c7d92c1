package com.galvivo.net.safe;

import com.galvivo.utils.encrypt.AESUtl;
import com.galvivo.utils.encrypt.RsaUtils;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Keys of the secured API: the session key (AES) encrypts request bodies and reply data; the
 * server's RSA public key encrypts the session key, which travels in the header named keyName.
 */
public class NetSecurityParamsHelper {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static NetSecurityParamsHelper instance;

    private String keyName;
    private String sessionKey;
    private String rsaPublicKey;
    private String encryptedKey;

    public static synchronized NetSecurityParamsHelper getInstance() {
        if (instance == null) {
            instance = new NetSecurityParamsHelper();
        }
        return instance;
    }

    /** 16 random letters and digits. */
    public static String randomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public synchronized void saveKey(String name, String key) {
        keyName = name;
        sessionKey = key;
        encryptedKey = null;
    }

    public synchronized void setRsaPublicKey(String publicKey) {
        rsaPublicKey = publicKey;
        encryptedKey = null;
    }

    public String getKeyName() {
        return keyName;
    }

    /** The session key encrypted with the server's public key, or null before the exchange. */
    public synchronized String getEncryptedKey() {
        if (encryptedKey == null && sessionKey != null && rsaPublicKey != null && !rsaPublicKey.isEmpty()) {
            try {
                encryptedKey = RsaUtils.encrypt(rsaPublicKey, sessionKey);
            } catch (Exception e) {
                return null;
            }
        }
        return encryptedKey;
    }

    public String toJson(Map<String, String> params) {
        return new Gson().toJson(params);
    }

    /** The JSON encrypted with the session key, as Base64 text. */
    public RequestBody buildRequestBody(String json) {
        try {
            return RequestBody.create(AESUtl.encrypt(sessionKey, json), TEXT);
        } catch (Exception e) {
            throw new IllegalStateException("no session key", e);
        }
    }

    public String decrypt(String base64) throws Exception {
        return AESUtl.decrypt(sessionKey, base64);
    }
}
