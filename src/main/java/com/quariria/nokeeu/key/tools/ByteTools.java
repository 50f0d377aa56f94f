package com.quariria.nokeeu.key.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Byte and hex helpers; multi-byte values are big endian.
 */
public class ByteTools {
    private static final String HEX = "0123456789ABCDEF";

    public static String byteToASCIIString(byte[] value) {
        if (value == null) {
            return "";
        }
        return new String(value, StandardCharsets.UTF_8);
    }

    public static int byteToInt(byte value) {
        return value & 0xFF;
    }

    public static byte[] cloneBytes(byte[] value) {
        if (value == null) {
            return null;
        }
        byte[] copy = new byte[value.length];
        System.arraycopy(value, 0, copy, 0, value.length);
        return copy;
    }

    /**
     * SHA-256 of the value as an upper-case hex string.
     */
    public static String getSHA256String(byte[] value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hexBytes2String(digest.digest(value == null ? new byte[0] : value));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static short getShort(byte[] container, int offset) {
        return (short) (((container[offset] & 0xFF) << 8) | (container[offset + 1] & 0xFF));
    }

    public static void putShort(byte[] bytes, short value, int offset) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }

    /**
     * The first count bytes (clamped to 0..length); null gives an empty array.
     */
    public static byte[] getStartBytes(byte[] value, int count) {
        if (value == null || value.length == 0) {
            return new byte[0];
        }
        count = Math.max(0, Math.min(count, value.length));
        byte[] start = new byte[count];
        System.arraycopy(value, 0, start, 0, count);
        return start;
    }

    /**
     * Upper-case hex; null gives "".
     */
    public static String hexBytes2String(byte[] value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length * 2);
        for (byte b : value) {
            sb.append(HEX.charAt((b >> 4) & 0x0F)).append(HEX.charAt(b & 0x0F));
        }
        return sb.toString();
    }

    /**
     * Hex (either case) to bytes; an odd last digit is dropped, null or empty gives an empty array.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return new byte[0];
        }
        String upper = hex.toUpperCase(Locale.ROOT);
        byte[] bytes = new byte[upper.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = HEX.indexOf(upper.charAt(2 * i));
            int low = HEX.indexOf(upper.charAt(2 * i + 1));
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    public static boolean isNotEmpty(byte[] value) {
        return value != null && value.length > 0;
    }
}
