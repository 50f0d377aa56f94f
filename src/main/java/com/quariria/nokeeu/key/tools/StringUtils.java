package com.quariria.nokeeu.key.tools;

import java.util.UUID;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 16 hex characters taken from a random UUID.
     */
    public static String randomUUID16() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
