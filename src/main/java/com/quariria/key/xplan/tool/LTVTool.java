/*
 * Finds, within concatenated length-prefixed records, the first whole record whose type byte
 * matches, returning null when none does.
 */
package com.quariria.key.xplan.tool;

import java.util.ArrayList;

public class LTVTool {

    private static byte[] findItem(ArrayList<byte[]> list, byte T) {

        if (list != null && list.size() != 0) {
            for (byte[] ltv : list) {
                // Index 1 is the type because index 0 holds the length; the returned record still
                // includes both bytes.
                if (ltv != null && ltv.length >= 2 && ltv[1] == T) {
                    return ltv;
                }
            }
        }
        return null;
    }

    public static byte[] readValue(byte[] bytes, byte dataType) {

        //将bytes拆分成list类型。
        ArrayList<byte[]> tlvList = new LTVSpliter().splitLTV(bytes);

        //根据字段类型，筛选出对应字段类型的tlv
        byte[] tlv = findItem(tlvList, dataType);

        return tlv;
    }

}
