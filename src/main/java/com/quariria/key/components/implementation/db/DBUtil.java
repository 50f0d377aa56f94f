/*
 * Builds a table key as the MD5 of userId and vin joined with no separator.
 */
package com.quariria.key.components.implementation.db;

import com.quariria.key.tools.StringUtils;

public class DBUtil {

    public static String generatePrimaryKey(String userId, String vin) {
        return StringUtils.getMD5(userId + vin);
    }
}
