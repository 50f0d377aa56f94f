/*
 * Converts strings of '0'/'1' characters into bytes or index-keyed maps and back, and edits single
 * positions of such strings; character i of each 8-character group sets bit i of its byte, so the
 * lowest bit comes first.
 */
package com.quariria.key.tools;

import java.util.HashMap;
import java.util.Map;

public class BitTools {


    /**
     * Only the first eight characters are read, and any character other than '1' counts as 0; e.g.
     * "10100000" sets bits 0 and 2, giving 5.
     */
    public static byte bitStringToByte(String bitStr) {
        byte tempByte = 0;
        for (int i = 0; i < 8; i++) {
            if (i < bitStr.length()) {
                if (bitStr.charAt(i) == '1') {
                    tempByte = (byte) (tempByte | (byte) Math.pow(2, i));
                }
            }
        }
        return tempByte;
    }

    public static byte[] bitStringToBytes(String bitStr) {
        byte[] baseResult = new byte[0];
        if (bitStr == null || bitStr.length() == 0) {
            return baseResult;
        }
        // Rounds up to whole bytes, so 10 characters give two bytes, the second built from the
        // last two characters only.
        baseResult = new byte[bitStr.length() / 8
                + (bitStr.length() % 8 == 0 ? 0 : 1)];
        for (int i = 0; i < baseResult.length; i++) {
            int start = i << 3;
            int end = (i + 1) << 3;
            end = end >= bitStr.length() ? bitStr.length() : end;
            String tempBitStr = bitStr.substring(start, end);
            baseResult[i] = bitStringToByte(tempBitStr);
        }
        return baseResult;
    }


    public static Map<Integer, Boolean> bitStringToMap(String bitStr) {

        Map<Integer, Boolean> result = new HashMap<Integer, Boolean>();
        if (bitStr == null || bitStr.length() == 0) {
            return result;
        }

        for (int i = 0; i < bitStr.length(); i++) {
            result.put(i, bitStr.charAt(i) == '1');
        }

        return result;
    }


    public static boolean isTrue(String bitStr, int index) {
        if (index < 0 || index >= bitStr.length()) {
            return false;
        }
        return bitStr.charAt(index) == '1';
    }


    public static String mapToBitStr(Map<Integer, Boolean> bitMap) {

        StringBuffer result = new StringBuffer();

        // One character is written per entry, in the map's own iteration order.
        for (Map.Entry<Integer, Boolean> unit : bitMap.entrySet()) {
            if (unit.getValue().booleanValue()) {
                result.append("1");
            } else {
                result.append("0");
            }
        }

        return result.toString();
    }


    /**
     * Replaces the single character at index with the whole replacement, so a longer replacement
     * lengthens the result; an out-of-range index returns the input unchanged.
     */
    public static String replaceAt(String originalStr, int index, String replacement) {

        if (index < 0 || index >= originalStr.length()) {
            return originalStr;
        } else {
            return originalStr.substring(0, index) + replacement + originalStr.substring(index + 1);
        }
    }

    public static String replaceAtAndFill(String originalStr, int index, String replacement) {

        if (index < 0) {
            return originalStr;
        }

        // Pads with '0' up to and including index, so that position exists before replacement;
        // e.g. "10" with index 4 becomes "10000", then character 4 is replaced.
        if (index >= originalStr.length()) {
            StringBuilder builder = new StringBuilder(originalStr);
            for (int i = 0; i < index - originalStr.length() + 1; i++) {
                builder.append("0");
            }
            originalStr = builder.toString();
        }


        return originalStr.substring(0, index)
                + replacement
                + originalStr.substring(index + 1);
    }
}
