package com.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode (PKCS#5 padding) with text keys and hex cipher text.
 */
public class AESECBUtils {
    /** The key for a device's traffic: the letters and digits of serial and app secret, cut to 32 and padded with
        '0' to the next AES key length (16, 24 or 32). */
    public static String keyFilter(String devId, String appSecret) {
        // String.valueOf turns a null devId into "null", while a null secret adds nothing.
        // Everything but ASCII letters and digits is dropped.
        String key = (String.valueOf(devId) + (appSecret == null ? "" : appSecret)).replaceAll("[^0-9A-Za-z]", "");
        if (key.length() > 32) {
            key = key.substring(0, 32);
        }
        StringBuilder sb = new StringBuilder(key);
        // Pads to 16, 24 or 32 characters: 10 gives 16, 20 gives 24, and 32 stays 32.
        while (sb.length() < 16 || sb.length() % 8 != 0) {
            sb.append('0');
        }
        return sb.toString();
    }

    public static String encryptToHexString(String plain, String key, boolean upperCase) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : out) {
            hex.append(String.format(upperCase ? "%02X" : "%02x", b));
        }
        return hex.toString();
    }

    /** Hex of either case is read; upperCase is the case the text was written in. */
    public static String decryptToHexString(String hex, String key, boolean upperCase) throws Exception {
        hex = hex.trim();
        // Two hex digits per byte. An odd trailing digit is not read, and a non-hex pair throws
        // NumberFormatException.
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key, so they must be 16, 24 or 32 bytes long.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
