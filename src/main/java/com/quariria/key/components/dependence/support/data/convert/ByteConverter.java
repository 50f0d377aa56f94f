package com.quariria.key.components.dependence.support.data.convert;

/**
 * Byte conversions for the key SDK's crypto inputs.
 */
public final class ByteConverter {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteConverter() {
    }

    /**
     * The bytes as an upper-case hex string, two digits a byte ({0x0A, 0xFF} gives "0AFF"); null
     * gives "".
     */
    public static String convert(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; i++) {
            chars[i << 1] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[(i << 1) + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
