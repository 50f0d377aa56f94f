/*
 * Splits a framed debug packet into a type byte and a log payload, then hands both to
 * SDKInnerDebugBusiness when the task runs.
 */
package com.quariria.key.ble.logic.runnable;

import com.quariria.key.debug.SDKInnerDebugBusiness;
import com.quariria.key.tools.ByteTools;

public class ParseDebugInfoRunnable implements Runnable {
    private byte[] debugInfo;
    public ParseDebugInfoRunnable(byte[] debugInfo){
        this.debugInfo = debugInfo;
    }
    private byte[] getDebugInfo() {
        return debugInfo;
    }

    @Override
    public void run() {
        // Three bytes is the minimum: type, length and at least one payload byte.
        if (getDebugInfo() == null
                || getDebugInfo().length < 3) {
            return;
        }
        // 第0字节为日志类型，第1字节为日志长度，其后为日志内容
        byte debugType = getDebugInfo()[0];
        int bleDeliverLen = ByteTools.byteToInt(getDebugInfo()[1]);
        // Clamps the declared length to the bytes actually present, so a length of 20 in a 10-byte
        // packet copies only 8 bytes.
        if (bleDeliverLen > getDebugInfo().length - 2){
            bleDeliverLen = getDebugInfo().length - 2;
        }
        byte[] log = new byte[bleDeliverLen];
        System.arraycopy(getDebugInfo(), 2, log, 0, log.length);
        SDKInnerDebugBusiness.getInstance().onDebugLogReceived(debugType,log);
    }
}
