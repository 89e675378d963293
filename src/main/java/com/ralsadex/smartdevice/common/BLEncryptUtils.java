/*
 * Turns text into lowercase hex digests: the UTF-8 bytes are hashed and each byte is written as
 * two hex digits.
 */
package com.ralsadex.smartdevice.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of text.
 */
public class BLEncryptUtils {

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops sign extension, and %02x keeps a leading zero: byte -1
                // gives "ff" and byte 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // These algorithms are standard on the platform, so a failure here surfaces as an
            // unchecked error rather than a checked one.
            throw new IllegalStateException(e);
        }
    }

    public static String SHA1(String text) {
        return digest("SHA-1", text);
    }

    public static String MD5String(String text) {
        return digest("MD5", text);
    }
}
