/*
 * Hashes a string with MD5 and returns the digest as 32 uppercase hex characters. It returns an
 * empty string for null or empty input, or when MD5 is unavailable.
 */
package com.quariria.ares.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String getMD5String(String s) {
        // 判空
        if (s == null || s.isEmpty()) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md5 == null) {
            return "";
        }
        // Uses the platform default charset, so non-ASCII input hashes differently wherever that
        // default differs.
        byte[] input = s.getBytes();
        md5.update(input, 0, input.length);

        // byte[] 转换为16进制
        byte[] bytes = md5.digest();
        int i;
        String encryptData = "";
        for (int offset = 0; offset < bytes.length; offset++) {
            i = bytes[offset] & 0xFF;
            // Pads single-digit bytes so 0x0A becomes "0a" rather than "a", keeping two characters
            // per byte before the final uppercasing.
            if (i <= 0x0F) {
                encryptData = encryptData + "0";
            }
            encryptData = new StringBuilder(encryptData).append(Integer.toHexString(i)).toString();
        }

        return encryptData.toUpperCase();
    }
}
