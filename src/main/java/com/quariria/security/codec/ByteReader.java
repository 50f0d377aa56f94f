/*
 * Reads little-endian primitives and two-byte length-prefixed fields from a byte buffer.
 * Subclasses call setData and then read fields in wire order, since every read advances one shared
 * position.
 */
package com.quariria.security.codec;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class ByteReader {
    private ByteBuffer buffer;

    public ByteReader() {
        // This 8 KiB buffer is replaced by setData, so reads only make sense after setData has
        // run.
        buffer = ByteBuffer.allocate(8 * 1024);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).position(2);
    }

    public void setData(byte[] data) {
        buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // skip the leading short
        readShort();
    }

    /**
     * A length of zero or below yields an empty array after consuming only the two length bytes. A
     * length beyond the remaining bytes throws BufferUnderflowException.
     */
    public byte[] readBytes() {
        short len = buffer.getShort();
        byte[] bytes = new byte[0];
        if (len > 0) {
            bytes = new byte[len];
            buffer.get(bytes);
        }
        return bytes;
    }

    public int readInt() {
        return buffer.getInt();
    }
    public short readShort() {
        return buffer.getShort();
    }
    public String readString() {
        String value = "";
        short len = buffer.getShort();
        // Uses the same length-prefix rule as readBytes, and the bytes are decoded as UTF-8.
        if (len > 0) {
            byte[] temp = new byte[len];
            buffer.get(temp);
            try {
                value = new String(temp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
