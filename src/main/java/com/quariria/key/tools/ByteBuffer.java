/*
 * Growable byte buffer that appends raw bytes, default-encoded text and big-endian ints, then
 * hands out copies of all or part of its contents. len counts the valid bytes; the backing array
 * starts at 2048 bytes and is enlarged only when an append would overflow it.
 */
package com.quariria.key.tools;

public final class ByteBuffer {

    private final static int BLOCK_SIZE = 2048;

    private int len;
    private byte[] bytes;

    public ByteBuffer() {
        bytes = new byte[BLOCK_SIZE];
        len = 0;
    }

    public ByteBuffer(byte[] initBytes) {
        bytes = new byte[BLOCK_SIZE];
        len = 0;
        append(initBytes);
    }

    public ByteBuffer(Object object) {

        bytes = new byte[BLOCK_SIZE];
        len = 0;
        // String.valueOf turns null into "null", so the buffer then holds those four bytes.
        final byte[] objBytes = String.valueOf(object).getBytes();
        append(objBytes);
    }

    public ByteBuffer(String format, Object... params) {
        bytes = new byte[BLOCK_SIZE];
        len = 0;
        byte[] objBytes = String.format(format, params).getBytes();
        append(objBytes);
    }


    final public ByteBuffer append(byte[] object) {

        // growBuffer adds a block plus the incoming length, so a single grow always makes room for
        // this append.
        if ((object.length + len) > bytes.length) {
            growBuffer(object.length);
        }
        System.arraycopy(object, 0, bytes, len, object.length);
        len += object.length;
        return this;
    }

    final public ByteBuffer append(Object object) {

        return append(String.valueOf(object).getBytes());
    }

    final public ByteBuffer append(String format, Object... params) {

        return append(String.format(format, params).getBytes());
    }

    final public ByteBuffer appendWithInteger(int number) {
        byte[] objBytes = new byte[4];
        // Writes the int most significant byte first: 0x01020304 appends 01 02 03 04.
        objBytes[0] = (byte) (number >>> 24);
        objBytes[1] = (byte) (number >>> 16);
        objBytes[2] = (byte) (number >>> 8);
        objBytes[3] = (byte) (number);
        return append(objBytes);
    }

    final void growBuffer(int e) {

        byte[] newBytes = new byte[bytes.length + BLOCK_SIZE + e];
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        bytes = newBytes;
    }


    final public synchronized int length() {

        return len;
    }


    /**
     * Copies from fromStart up to, but not including, toStart; callers must keep 0 <= fromStart <=
     * toStart <= length().
     */
    final public synchronized byte[] subBytes(int fromStart, int toStart) {

        if (fromStart == toStart) {
            return new byte[0];
        }

        byte[] fb = new byte[toStart - fromStart];
        System.arraycopy(bytes, fromStart, fb, 0, toStart - fromStart);

        return fb;
    }


    final public byte[] subBytesFromIndex(int i) {

        return subBytes(i, len);
    }


    final public byte[] subBytesToIndex(int i) {

        return subBytes(0, i);
    }


    final public int subInteger(int fromStart, int toEnd) {

        byte[] fb = subBytes(fromStart, toEnd);
        // Reads the range as decimal text, e.g. the bytes "42" parse to 42; non-digit content
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(new String(fb));
    }


    final public synchronized byte[] toBytes() {

        byte[] fb = new byte[len];
        System.arraycopy(bytes, 0, fb, 0, len);
        return fb;
    }

}
