package com.quariria.nokeeu.key.config.vehicleinfo.convert;

/**
 * Reads values at a bit index of a byte array. Bit 0 is the most significant bit of byte 0.
 * Multi-byte values are big endian unless littleEndian is 1.
 */
public class BytesSplitter {
    /**
     * length (1..31) bits starting at bitIndex, as an unsigned value.
     */
    public static int getBitValueFromBitIndex(byte[] data, int bitIndex, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int bit = bitIndex + i;
            int b = (data[bit >> 3] >> (7 - (bit & 7))) & 1;
            value = (value << 1) | b;
        }
        return value;
    }

    public static int getByteIntFromBitIndex(byte[] data, int bitIndex) {
        return getBitValueFromBitIndex(data, bitIndex, 8);
    }

    public static int getShortFromBitIndex(byte[] data, int bitIndex, int littleEndian) {
        int high = getByteIntFromBitIndex(data, bitIndex);
        int low = getByteIntFromBitIndex(data, bitIndex + 8);
        return littleEndian == 1 ? (low << 8) | high : (high << 8) | low;
    }

    public static int getIntFromBitIndex(byte[] data, int bitIndex, int littleEndian) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = getByteIntFromBitIndex(data, bitIndex + 8 * i);
            if (littleEndian == 1) {
                value |= b << (8 * i);
            } else {
                value = (value << 8) | b;
            }
        }
        return value;
    }
}
