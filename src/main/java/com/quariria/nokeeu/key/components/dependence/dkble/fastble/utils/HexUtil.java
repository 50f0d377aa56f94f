/*
 * Turns a byte array into lowercase hex, two digits per byte with no separators. Null or empty
 * input gives null.
 */
package com.quariria.nokeeu.key.components.dependence.dkble.fastble.utils;

public class HexUtil {
    public static String formatHexString(byte[] data) {
        if (data == null || data.length < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking maps a negative byte into 0–255, so -1 becomes "ff" rather than "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
