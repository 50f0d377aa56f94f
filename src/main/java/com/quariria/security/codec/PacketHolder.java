/*
 * Two packet shapes that are decoded eagerly: setData parses the whole payload into the public
 * fields, in the exact order those fields appear in the bytes.
 */
package com.quariria.security.codec;

public final class PacketHolder {

    public static final class StringBytesPacket extends ByteReader {
        public byte[] data;
        public String label;

        @Override
        public final void setData(byte[] bytes) {
            super.setData(bytes);
            label = readString();
            data = super.readBytes();
        }
    }

    public static final class MultiPartPacket extends ByteReader {
        public byte[] valueBytes;
        public String name;
        public byte[] keyBytes;

        @Override
        public final void setData(byte[] data) {
            // The layout after the skipped leading short is a string name, then key bytes, then
            // value bytes, then a four-byte int.
            super.setData(data);
            name = readString();
            keyBytes = super.readBytes();
            valueBytes = super.readBytes();

            // the trailing int is read and discarded
            super.readInt();
        }
    }
}
