/*
 * Renders a byte array as lower-case hex, two characters per byte.
 */
package com.quariria.key.components.dependence.ble.lib.utils;

/**
 * Bytes as lower-case hex text.
 */
public final class HexFormatter {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexFormatter() {
    }

    /** "" for null. */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift drops the sign bits of negative bytes: {0x0A, (byte) 0xFF}
            // becomes "0aff".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }
}
