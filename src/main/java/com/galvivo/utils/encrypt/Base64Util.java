/*
 * Converts UTF-8 text to and from the URL-safe Base64 alphabet, which uses "-" and "_" in place of
 * "+" and "/".
 */
package com.galvivo.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Util {

    /** URL- and file-name-safe Base64 of the text, without padding. */
    public static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String base64) {
        // Input with or without "=" padding decodes; "+" or "/" makes the decoder throw
        // IllegalArgumentException.
        return new String(Base64.getUrlDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
