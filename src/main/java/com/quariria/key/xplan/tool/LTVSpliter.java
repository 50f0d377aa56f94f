/*
 * Splits a run of concatenated length-prefixed records into separate arrays, each keeping its
 * leading length byte.
 */
package com.quariria.key.xplan.tool;

import com.quariria.key.tools.ByteTools;

import java.util.ArrayList;

class LTVSpliter {

    /**
     * Results build up across the recursive calls, so each input needs a new instance; reusing one
     * appends to earlier results.
     */
    private ArrayList<byte[]> ltvList = new ArrayList<>();

    ArrayList<byte[]> splitLTV(byte[] bytes) {
        //没有拆分逻辑，源数据长度小于3，肯定无法拆分。
        if (bytes.length < 3) {
            return ltvList;
        } else {
            int tlv_len = ByteTools.byteToInt(bytes[0]);
            //源数据长度小于tlv，不拆分条件允许。
            if (bytes.length < tlv_len + 1) {
                return ltvList;
            } else {
                {
                    //截取源数据长度+1（+1用于表示首字节的L），表示第一个TLV，放入集合返回。
                    byte[] temp1 = new byte[tlv_len + 1];
                    System.arraycopy(bytes, 0, temp1, 0, temp1.length);

                    ltvList.add(temp1);
                }

                //截取剩余字符串，再进行截取。
                {
                    // For {2, a, b, 1, c} only {2, a, b} is kept: the remainder {1, c} has fewer
                    // than 3 bytes and returns before being added.
                    byte[] temp2 = new byte[bytes.length - 1 - tlv_len];

                    if (temp2.length > 0) {
                        System.arraycopy(bytes, 0 + 1 + tlv_len, temp2, 0, temp2.length);

                        splitLTV(temp2);
                    }
                }
            }
        }

        return ltvList;
    }
}
