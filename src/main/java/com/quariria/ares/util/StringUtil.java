/*
 * String helpers: a blank check, a dotted version comparison, a check for non-http addresses and a
 * generator of random lowercase-alphanumeric strings.
 */
package com.quariria.ares.util;

import android.text.TextUtils;

import java.util.Random;

public class StringUtil {

    public static boolean isEmpty(String string) {
        // Whitespace-only strings count as empty, unlike the TextUtils.isEmpty checks used
        // elsewhere here.
        return string == null || string.trim().length() <= 0;
    }

    /**
     * 如果旧版本是11.3.5，新版本是11.4或11.4.1，那么新版本就是大于旧版本
     *
     * @param compareVersion
     * @param oldVersion
     */
    public static boolean isBigThan(String compareVersion, String oldVersion) {
        if (TextUtils.isEmpty(compareVersion) || TextUtils.isEmpty(oldVersion)) {
            return false;
        }
        // The regex class splits on a literal dot, whereas a plain "." would match every
        // character.
        String[] versionArray1 = compareVersion.split("[.]");
        String[] versionArray2 = oldVersion.split("[.]");
        int index = 0;
        int minLen = Math.min(versionArray1.length, versionArray2.length);
        long diff = 0;
        if (minLen < 1) {
            return false;
        }
        while (index < minLen) {
            String compareVersionStr = versionArray1[index];
            String oldVersionStr = versionArray2[index];
            // A non-numeric suffix in a part, as in "3-debug", is ignored.
            compareVersionStr = compareVersionStr.replaceFirst("\\D.*", "");
            oldVersionStr = oldVersionStr.replaceFirst("\\D.*", "");
            // A part with no leading digits, such as "beta", compares as 0.
            if (TextUtils.isEmpty(compareVersionStr)) {
                compareVersionStr = "0";
            }
            if (TextUtils.isEmpty(oldVersionStr)) {
                oldVersionStr = "0";
            }
            // Digit runs too large for an int throw NumberFormatException, which is not caught
            // here.
            int compareVersionInt = Integer.parseInt(compareVersionStr);
            int oldVersionInt = Integer.parseInt(oldVersionStr);
            diff = (long) compareVersionInt - oldVersionInt;
            if (diff != 0) {
                break;
            }
            index++;
        }
        // When all shared parts are equal, the longer version wins only if one of its remaining
        // parts is nonzero. So "11.4.1" beats "11.4", while "11.4.0" against "11.4" returns false.
        if (diff == 0) {
            String[] longerArray = versionArray1.length > versionArray2.length ? versionArray1 : versionArray2;
            for (int i = minLen; i < longerArray.length; i++) {
                String part = longerArray[i].replaceFirst("\\D.*", "");
                if (!TextUtils.isEmpty(part) && Integer.parseInt(part) != 0) {
                    return longerArray == versionArray1;
                }
            }
            return false;
        }
        // For example, "11.4" against "11.3.5" stops at index 1 with diff 1 and returns true.
        return diff > 0;
    }

    /**
     * 判断是否为本地文件地址（不以 http 开头）
     */
    public static boolean isFileUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.startsWith("http");
    }

    public static String getRandomString(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // A length of zero or less yields an empty string. Characters come from a new, unseeded
        // Random on each call.
        for (int i = 0; i < length; i++) {
            char ch = alphabet.charAt(random.nextInt(alphabet.length()));
            sb.append(ch);
        }
        return sb.toString();
    }
}
