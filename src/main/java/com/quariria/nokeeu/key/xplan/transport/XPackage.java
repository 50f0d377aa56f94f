package com.quariria.nokeeu.key.xplan.transport;

import java.nio.ByteBuffer;

/**
 * One BLE frame of a message. Header (16 bytes, big endian):
 * type(1) | flags(1, bit 0 = more fragments) | reserved(2) | source transaction id(2) |
 * destination transaction id(2) | data length(4) | fragment offset in 8-byte units(4); then data.
 * In memory, offset is in bytes.
 */
public class XPackage {
    public static final int HEADER_LENGTH = 16;

    public byte type;
    public short sTransactionId;
    public short dTransactionId;
    public boolean mf;
    public int offset;
    public int length;
    public byte[] data = new byte[0];
    public boolean hasSend;

    public byte[] packageToBytes() {
        byte[] body = data == null ? new byte[0] : data;
        length = body.length;
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        buffer.put(type);
        buffer.put((byte) (mf ? 0x01 : 0x00));
        buffer.putShort((short) 0);
        buffer.putShort(sTransactionId);
        buffer.putShort(dTransactionId);
        buffer.putInt(body.length);
        buffer.putInt(offset >> 3);
        buffer.put(body);
        return buffer.array();
    }

    /**
     * null when the frame is shorter than the header or its length field does not match.
     */
    public static XPackage bytesToPackage(byte[] bytes) {
        if (bytes == null || bytes.length < HEADER_LENGTH) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        XPackage p = new XPackage();
        p.type = buffer.get();
        p.mf = (buffer.get() & 0x01) != 0;
        buffer.getShort();
        p.sTransactionId = buffer.getShort();
        p.dTransactionId = buffer.getShort();
        int len = buffer.getInt();
        p.offset = buffer.getInt() << 3;
        if (len < 0 || len != bytes.length - HEADER_LENGTH) {
            return null;
        }
        p.length = len;
        p.data = new byte[len];
        buffer.get(p.data);
        return p;
    }
}
