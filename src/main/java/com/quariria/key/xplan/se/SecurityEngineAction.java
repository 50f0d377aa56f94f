/*
 * Signs a message with an HMAC through DKTAHelper, returning an empty array when the input is null
 * or empty, when the helper reports failure, or when its result data is not a byte array.
 */
package com.quariria.key.xplan.se;

import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.key.xplan.tool.DByteTool;

public class SecurityEngineAction {

    /**
     * 生成签名
     *
     * @param msg 待签名的消息内容  CreateSign
     * @return 签名内容
     */
    public byte[] createHMACSignature(byte[] msg) {

        if (DByteTool.isNotEmpty(msg)) {
            TAResult result = DKTAHelper.getInstance().createHMACSignature(msg);
            if (result.isSuccess()) {
                Object resData = result.getResData();
                if (resData instanceof byte[]) {
                    return (byte[]) resData;
                }
            }
        }
        // Every failure case ends here, so callers can only tell failure by the empty result.
        return new byte[0];
    }
}
