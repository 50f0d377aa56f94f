package com.quariria.key.components.dependence.ble.lib.utils;

/**
 * Hex text to bytes.
 */
public final class DataConverter {

    private DataConverter() {
    }

    /**
     * Two hex digits per byte, either case; an odd last digit is ignored. Null or empty gives an
     * empty array.
     *
     * @throws IllegalArgumentException on a character that is not a hex digit
     */
    public static byte[] toBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex.substring(2 * i, 2 * i + 2));
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
