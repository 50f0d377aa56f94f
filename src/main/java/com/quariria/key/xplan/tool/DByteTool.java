/*
 * Static null-safe checks and a small length-prefixed value reader for byte arrays.
 */
package com.quariria.key.xplan.tool;

public class DByteTool {

    public static boolean isEmpty(byte[] b) {
        return b == null || b.length == 0;
    }

    public static boolean isNotEmpty(byte[] b) {
        return b != null && b.length >0;
    }

    /**
     * True only for exactly two zero bytes, e.g. {0x00, 0x00}; {0x00} or {0x00, 0x00, 0x00} give
     * false.
     */
    public static boolean isSuccessData(byte[] message){
        if (isEmpty(message)){
            return false;
        } else if (message.length != 2){
            return false;
        }
        return (message[0] == 0x00 &&
                message[1] == 0x00);
    }

    public static byte[] readTLVValue(byte[] b){
        if (b != null && b.length >=3) {
            // Byte 1 is read as an unsigned length; for {T, 0x05, a, b} the result has 5 bytes but
            // only a and b are copied, the rest stay zero.
            byte[] data = new byte[b[1] & 0xFF];
            System.arraycopy(b, 2, data, 0, Math.min(data.length, b.length - 2));
            return data;
        } else {
            return new byte[0];
        }
    }
}
