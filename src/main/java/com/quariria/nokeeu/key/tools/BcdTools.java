/*
 * Converts between byte arrays and digit strings, writing each byte as two hex digits in
 * bcd2String and packing two decimal digits per byte in str2Bcd.
 */
package com.quariria.nokeeu.key.tools;

import java.util.Arrays;

/**
 * Hex转换<br>
 */
public class BcdTools {

    /**
     * BCD转字符串
     *
     * @return 字符串
     */
    public static String bcd2String(byte[] bytes) {
        String result = "";
        // Each byte becomes two uppercase hex digits, e.g. {0x12, 0xAB} gives "12AB"; an empty
        // array gives "".
        for (int i = 0; i < bytes.length; i++) {
            result = new StringBuilder(result)
                    .append(String.format("%02X", bytes[i]))
                    .toString();
        }
        return result;
    }


    /**
     * 字符串转bcd
     *
     * @param s         字符串
     * @param bcdLength Bcd字节数组长度
     * @return bcd
     */

    @SuppressWarnings("PMD")
    public static byte[] str2Bcd(String s, int bcdLength) {
        byte[] bytes = new byte[bcdLength];
        byte[] numbers = new byte[bcdLength * 2];
        // Pre-filling with '0' pads short input on the right: s "12-3" with bcdLength 3 keeps
        // digits 1, 2, 3 and gives 0x12, 0x30, 0x00.
        Arrays.fill(numbers, (byte) 0x30);// 字符'0'
        int length = s.length();
        int k = 0;
        // Non-digits are skipped, and digits beyond bcdLength * 2 are dropped.
        for (int i = 0; i < length && k < numbers.length; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {   // 是数字
                numbers[k++] = (byte) c;
            }
        }
        for (int i = 0, j = 0; i < bcdLength; i++, j += 2) {
            bytes[i] = (byte) ((numbers[j] - 48 << 4) | (numbers[j + 1] - 48)); // 将两位数字16进制化
        }
        return bytes;
    }
}
