/*
 * Static helpers that convert a key's kpre value between its long form and hex text, using
 * DKString for both parsing and formatting.
 */
package com.quariria.key.components.implementation.http.request;

import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.tools.DKString;

public class KpreHelper extends BaseRequest {

    /**
     * A null key, or a kpre equal to the parsed value of FFFFFFFFFFFF, yields those twelve F
     * digits, whose letter case may follow DKString. Any other kpre is formatted by
     * DKString.longToHexString with width 12.
     */
    static String getKpreHexString(final QuaririaSecureKey key) {
        if (key == null) {
            return "FFFFFFFFFFFF";
        }
        if (key.getKpre() != DKString.toLong("FFFFFFFFFFFF", 16)) {
            return DKString.longToHexString(key.getKpre(), 12);
        } else {
            if (DKString.longToHexString(key.getKpre(), 12).equalsIgnoreCase("FFFFFFFFFFFF")) {
                String kpreStr6Frame6 = DKString.longToHexString(key.getKpre(), 12);
                if (kpreStr6Frame6.length() > 12) {
                    kpreStr6Frame6 = kpreStr6Frame6.substring(0, 12);
                }
                return kpreStr6Frame6;
            } else {
                return "FFFFFFFFFFFF";
            }
        }
    }

    /**
     * 将十六进制的kpre字符串转换为long
     */
    public static long transStringKpreToLong(String kpre) {
        // Parsing, and any error on malformed input, are left to DKString.toLong with radix 16.
        return DKString.toLong(kpre, 16);
    }
}
