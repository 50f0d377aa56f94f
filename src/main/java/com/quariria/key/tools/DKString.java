/*
 * Static string helpers: masking a string for display, comparing dotted version strings, checking
 * MAC-address text, zero-padding hex and lenient number parsing. The parsers share one pattern:
 * empty input or a NumberFormatException gives 0 instead of an exception, and isBigThan relies on
 * toInt for that, so a non-numeric version part counts as 0.
 */
package com.quariria.key.tools;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class DKString {

    /**
     * Keeps the first and last third of the string and replaces the middle with three asterisks,
     * e.g. "abcdefg" has length 7, so num = 2 and the result is "ab***fg". A null input returns
     * the literal text "null", and anything shorter than 3 characters becomes "***".
     */
    public static String captchaString(String str) {
        if (str == null) {
            return "null";
        }
        if (str.length() < 3) {
            return "***";
        } else {
            int num = str.length() / 3;
            return str.substring(0, num) + "***" + str.substring(str.length() - num);
        }
    }

    /**
     * An empty or null str1 always gives false, even when str2 is also empty; otherwise this is
     * plain String.equals, so a null str2 gives false.
     */
    public static boolean equal(String str1, String str2) {
        if (TextUtils.isEmpty(str1)) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }


    /**
     * Returns true only when ver1 is strictly greater than ver2, comparing at most the first three
     * dot-separated parts as integers, e.g. "1.10" vs "1.9" gives 10 > 9, so true. Either string
     * empty gives false.
     */
    public static boolean isBigThan(String ver1, String ver2) {
        if (TextUtils.isEmpty(ver1) || TextUtils.isEmpty(ver2)) {
            return false;
        } else {
            String[] verCode1 = ver1.split("[.]");
            String[] verCode2 = ver2.split("[.]");
            int len = verCode1.length;
            int len2 = verCode2.length;
            // Only the parts that both versions have are compared here; the leftover parts of a
            // longer ver1 are checked after the loop.
            int sameLen = Math.min(len, len2);
            if (sameLen <= 0) {
                return false;
            } else {
                if (sameLen > 3) {
                    sameLen = 3;
                }
                boolean isBig = false;
                boolean findDifferent = false;
                for (int i = 0; i < sameLen; i++) {
                    String str1 = verCode1[i];
                    String str2 = verCode2[i];
                    // An empty part, as in "1..2", is treated as 0.
                    if (TextUtils.isEmpty(str1)) {
                        str1 = "0";
                    }
                    if (TextUtils.isEmpty(str2)) {
                        str2 = "0";
                    }
                    int int1 = DKString.toInt(str1);
                    int int2 = DKString.toInt(str2);
                    // The first differing part decides the result; later parts are not looked at.
                    if (int1 != int2) {
                        isBig = int1 > int2;
                        findDifferent = true;
                        break;
                    }
                }
                // Example: "1.0.1" vs "1.0" gives part 2 = 1, which is not 0, so true, while
                // "1.0.0" vs "1.0" gives false.
                if (!findDifferent) {
                    // The longer version is bigger only where a part beyond the other's is not 0.
                    for (int i = len2; i < len && !isBig; i++) {
                        isBig = DKString.toInt(verCode1[i]) != 0;
                    }
                }

                return isBig;
            }
        }
    }

    /*
        判断是否是 MAC 地址
     */
    public static boolean isMacAddress(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // matches() needs the whole string to be six colon-separated pairs of hex digits, such as
        // "0A:1b:2C:3d:4E:5f"; dashes or surrounding spaces fail.
        Pattern pattern = Pattern.compile("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}");
        return pattern.matcher(data).matches();
    }

    /**
     * Pads the lowercase hex form of v with leading zeros to exactly length characters, e.g. v =
     * 255 and length = 4 give "ff", then "00ff". A length of 0 or less returns "".
     */
    public static String longToHexString(long v, int length) {
        if (length <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append("0");
        }
        String string = Long.toHexString(v);
        int len = string.length();
        String newStr;
        // When the hex text is too long, only its first length characters are kept, so the
        // low-order digits are cut off, e.g. hex "12345" with length 3 gives "123". A negative v
        // always has 16 hex digits.
        if (len > length) {
            newStr = string.substring(0, length);
        } else {
            // Overwrites the rightmost len zeros with the hex digits, leaving the zeros on the
            // left as padding.
            builder.replace(length - len, length, string);
            newStr = builder.toString();
        }
        return newStr;
    }

    public static double toDouble(String str) {
        double result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Double.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static float toFloat(String str) {
        float result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Float.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static int toInt(String str) {
        int result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Integer.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static long toLong(String str) {
        long result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Long.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Parses s in the given radix, e.g. toLong("ff", 16) = 255. Null, empty or invalid input gives
     * 0, so a real 0 cannot be told apart from a failed parse.
     */
    public static long toLong(String s, int radix) {
        long val = 0;
        if (s != null && s.length() != 0) {
            try {
                val = Long.parseLong(s, radix);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return val;
    }
}
