package com.quariria.nokeeu.key.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Bit tools
 */

public class BitTools {
    /**
     * Bit string to byte byte.
     *
     * @param bitStr the bit str
     * @return the byte
     */
    public static byte bitStringToByte(String bitStr){
        // Character i sets bit i, least significant first: "10000000" gives 0x01 and "00000001"
        // gives 0x80. Any character other than '1' counts as 0. Missing characters leave the high
        // bits 0.
        byte result = (byte) 0x00;
        for(int i = 0; i < 8; i++){
            if(i < bitStr.length() && bitStr.charAt(i) == '1'){
                result += (byte)Math.pow(2,i);
            }
        }

        return result;
    }

    /**
     * Bit string to bytes byte [ ].
     *
     * @param bitStr the bit str
     * @return the byte [ ]
     */
    public static byte[] bitStringToBytes(String bitStr) {
        byte[] result = new byte[0];
        if (null == bitStr || 0 == bitStr.length()) {
            return result;
        }
        // Rounds up to whole bytes. For example, 10 characters give 2 bytes, and the second byte
        // is built from characters 8 and 9 only.
        int limit = bitStr.length()/8 + (0 == bitStr.length() % 8 ? 0 : 1);
        result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            result[i] = bitStringToByte(bitStr.substring(i*8, (i+1)*8 >= bitStr.length() ? bitStr.length() : (i+1)*8));
        }
        return result;
    }

    /**
     * Bit string to map map.
     *
     * @param bitStr the bit str
     * @return the map
     */
    public static Map<Integer, Boolean> bitStringToMap(String bitStr){
        // Maps every character position to whether it is '1'. Null or empty input gives an empty
        // map.
        Map<Integer, Boolean> result = new HashMap<>();

        if (null == bitStr || 0 == bitStr.length()) {
            return result;
        }

        for (int i = 0; i < bitStr.length(); i++) {
            result.put(i, bitStr.charAt(i) == '1');
        }

        return result;
    }


    /**
     * Is true boolean.
     *
     * @param bitString the bit string
     * @param index     the index
     * @return the boolean
     */
    public static boolean isTrue(String bitString, int index){
        // Out-of-range indexes read as false instead of throwing.
        return (index >= 0 && index < bitString.length() && '1' == bitString.charAt(index));
    }

    /**
     * Replace at string.
     *
     * @param bitString  the bit string
     * @param index      the index
     * @param newBitChar the new bit char
     * @return the string
     */
    public static String replaceAt(String bitString, int index, String newBitChar){
        if(index >= 0 && index < bitString.length()){
            // newBitChar may be longer than one character. It replaces exactly one character, so
            // the string can grow.
            return bitString.substring(0, index) + newBitChar + bitString.substring(index + 1);
        }else{
            return bitString;
        }
    }

    /**
     * Replace at and fill string.
     *
     * @param bitString  the bit string
     * @param index      the index
     * @param newBitChar the new bit char
     * @return the string
     */
    public static String replaceAtAndFill(String bitString, int index, String newBitChar){
        // An index past the end first pads with '0' up to index+1 characters. For example, "10" at
        // index 4 becomes "10000" before the replacement.
        if(index < 0){
            return bitString;
        }else if(index >= bitString.length()){
            StringBuilder tempBitString = new StringBuilder(bitString);
            for(int i = 0; i < index - bitString.length() + 1; i++){
                tempBitString.append("0");
            }
            bitString = tempBitString.toString();
        }

        return bitString.substring(0, index) + newBitChar + bitString.substring(index + 1);

    }

}
