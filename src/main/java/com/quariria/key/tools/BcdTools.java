/*
 * Converts between byte arrays and text: one method renders each byte as two uppercase hex digits,
 * the other packs decimal digit characters two per byte.
 */
package com.quariria.key.tools;

import java.util.Arrays;

public class BcdTools {

    public static String bcd2String(byte[] b) {
        String re = "";
        for (int i = 0; i < b.length; i++) {
            re = new StringBuilder().append(re).append(String.format("%02X", b[i])).toString();
        }
        return re;
    }


    /**
     * Non-digit characters are skipped, digits beyond 2*len are dropped and missing digits are
     * padded with '0' at the end; e.g. "12a34" with len 3 gives 0x12, 0x34, 0x00.
     */
    public static byte[] str2Bcd(String asc, int len) {
        byte[] bbt = new byte[len];
        byte[] abt = new byte[2 * len];
        Arrays.fill(abt, 0, abt.length, (byte) 0x30);
        //暂时不考虑字串长度为奇数
        int k = 0;
        for (int p = 0; p < asc.length(); p++) {
            if (k >= abt.length) {
                break;
            }
            int i = asc.charAt(p);
            if (i < 0x30 || i > 0x39) {
                continue;
            }
            abt[k] = (byte) i;
            k++;
        }
        k = 0;

        for (int p = 0; p < bbt.length; p++) {
            bbt[p] = (byte) ((abt[k] - 0x30) << 4 | (abt[k + 1] - 0x30));
            k += 2;
        }
        return bbt;
    }

}
