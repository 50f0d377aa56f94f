/*
 * Turns a key's Kpre into a 12-character hex string, checked in order: a null key, then the long
 * field, then the byte array. Twelve F's are returned when the key is null or when both the long
 * and the array hold that value.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.nokeeu.key.business.bean.QuaririaSharedSecureKey;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

public class KpreHelper {

    static String getKpreHexString(QuaririaSharedSecureKey key) {
        if (key == null) {
            return "FFFFFFFFFFFF";
        }
        //如果Kpre不是初始值
        if (key.getKpre() != DKString.toLong("FFFFFFFFFFFF", 16)) {
            return DKString.longToHexString(key.getKpre(), 12);
        }
        //如果KpreArray不是初始值
        if (!ByteTools.hexBytes2String(key.getKpreArray()).equalsIgnoreCase("FFFFFFFFFFFF")) {
            String s = ByteTools.hexBytes2String(key.getKpreArray());
            // A 16-character array hex such as "A1B2C3D4E5F60708" is cut to "A1B2C3D4E5F6";
            // shorter strings are returned as they are.
            return s.length() > 12 ? s.substring(0, 12) : s;
        }
        return "FFFFFFFFFFFF";
    }

    public static long transStringKpreToLong(String stringKpre) {
        return DKString.toLong(stringKpre, 16);
    }
}
