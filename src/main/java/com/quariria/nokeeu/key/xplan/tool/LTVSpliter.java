/*
 * Splits a buffer of back-to-back length-prefixed records into separate arrays. In each record,
 * the first byte gives the number of bytes that follow it. The method cuts one record off the
 * front and recurses on the rest, collecting the records in the instance's list. Because that list
 * is never cleared, reusing an instance also returns the records from earlier calls.
 */
package com.quariria.nokeeu.key.xplan.tool;

import com.quariria.nokeeu.key.tools.ByteTools;

import java.util.ArrayList;

/**
 * 用于 LTV 拆分.
 */
class LTVSpliter {

    /**
     * 结果数组.
     */
    private ArrayList<byte[]> ltvList = new ArrayList<>();

    /**
     * 拆分LTV.
     *
     * @param source LTV数组
     * @return 拆分出的LTV列表
     */
    ArrayList<byte[]> splitLTV(byte[] source) {
        // A remainder under 3 bytes ends the split, and that fragment is dropped.
        if (source.length < 3) {
            return ltvList;
        }
        // The length byte does not count itself: a first byte of 0x02 gives a 3-byte record.
        int length = ByteTools.byteToInt(source[0]) + 1;
        if (source.length < length) {
            // A truncated last record is dropped, and the records found so far are kept.
            return ltvList;
        }
        byte[] ltv = new byte[length];
        System.arraycopy(source, 0, ltv, 0, length);
        ltvList.add(ltv);
        int restLength = source.length - length;
        if (restLength > 0) {
            byte[] rest = new byte[restLength];
            System.arraycopy(source, length, rest, 0, rest.length);
            return splitLTV(rest);
        }
        return ltvList;
    }

}
