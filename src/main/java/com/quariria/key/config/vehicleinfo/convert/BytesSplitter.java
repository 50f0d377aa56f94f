package com.quariria.key.config.vehicleinfo.convert;

/**
 * Reads values at a bit index of a byte array for Regulation. Bit 0 is the most significant bit of
 * byte 0; multi-byte values are big endian and read as unsigned (a 32-bit value fills the int).
 */
public class BytesSplitter {

    /**
     * length (1..31) bits starting at bitIndex, as an unsigned value: {0b1010_0000} at 0 with
     * length 3 gives 0b101.
     */
    public static int getBitValueFromBitIndex(byte[] data, int bitIndex, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int bit = bitIndex + i;
            value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
        }
        return value;
    }

    public static int getByteIntFromBitIndex(byte[] data, int bitIndex) {
        return getBitValueFromBitIndex(data, bitIndex, 8);
    }

    public static int getShortFromBitIndex(byte[] data, int bitIndex) {
        return (getByteIntFromBitIndex(data, bitIndex) << 8) | getByteIntFromBitIndex(data, bitIndex + 8);
    }

    public static int getIntFromBitIndex(byte[] data, int bitIndex) {
        return (getShortFromBitIndex(data, bitIndex) << 16) | getShortFromBitIndex(data, bitIndex + 16);
    }
}
