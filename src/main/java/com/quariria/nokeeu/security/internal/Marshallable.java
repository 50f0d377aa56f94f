/*
 * Serialises primitives into a growable little-endian buffer and reads them back from a separate
 * one. Writers push values and call marshall to get the bytes written so far. Readers call
 * unmarshall and then pop values in exactly the order they were pushed, because the stream carries
 * no type markers.
 */
package com.quariria.nokeeu.security.internal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A message written and read as a little-endian stream: int (4 bytes), bytes (4-byte length +
 * data), String16UTF8 (2-byte length + UTF-8), string array (4-byte count + String16UTF8 items).
 */
public class Marshallable {
    private ByteBuffer out = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    private ByteBuffer in;

    private void ensure(int size) {
        if (out.remaining() < size) {
            // Grows to double the capacity or to the exact need, whichever is larger: at capacity
            // 256, position 250 and 10 more bytes, max(512, 260) gives 512.
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(out.capacity() * 2, out.position() + size))
                    .order(ByteOrder.LITTLE_ENDIAN);
            out.flip();
            bigger.put(out);
            out = bigger;
        }
    }

    public void pushInt(int value) {
        ensure(4);
        out.putInt(value);
    }

    public void pushBytes(byte[] value) {
        byte[] data = value == null ? new byte[0] : value;
        ensure(4 + data.length);
        out.putInt(data.length);
        out.put(data);
    }

    public void pushString16UTF8(String value) {
        byte[] data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        ensure(2 + data.length);
        // The length is written in 16 bits and read back unsigned, so lengths up to 65535
        // round-trip; for example, 40000 is stored as short -25536 and read back as 40000.
        out.putShort((short) data.length);
        out.put(data);
    }

    public void pushStringArray(ArrayList<String> values) {
        if (values == null) {
            pushInt(0);
            return;
        }
        pushInt(values.size());
        for (String value : values) {
            pushString16UTF8(value);
        }
    }

    public int popInt() {
        return in.getInt();
    }

    public byte[] popBytes() {
        int length = in.getInt();
        byte[] data = new byte[length];
        in.get(data);
        return data;
    }

    public String popString16UTF8() {
        int length = in.getShort() & 0xFFFF;
        byte[] data = new byte[length];
        in.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    public byte[] marshall() {
        // Copies only the written bytes; the buffer is not reset, so later pushes append and a
        // second call includes the earlier data.
        byte[] result = new byte[out.position()];
        System.arraycopy(out.array(), 0, result, 0, result.length);
        return result;
    }

    public void unmarshall(byte[] bytes) {
        in = ByteBuffer.wrap(bytes == null ? new byte[0] : bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
