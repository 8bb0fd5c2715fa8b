package com.ts.mobile.sdk.util;

import java.nio.charset.StandardCharsets;

/**
 * Hex helpers; hex output is lowercase.
 */
public class Util {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String hexStringFromByteArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    /**
     * Reads upper or lowercase hex. An odd length or a non-hex character throws
     * IllegalArgumentException.
     */
    public static byte[] byteArrayFromHexString(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex string length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit at index " + (2 * i));
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * The hex of the text's bytes ("ab" gives "6162"); characters beyond ASCII take their UTF-8 bytes.
     */
    public static String asciiToHex(String text) {
        return text == null ? null : hexStringFromByteArray(text.getBytes(StandardCharsets.UTF_8));
    }
}
