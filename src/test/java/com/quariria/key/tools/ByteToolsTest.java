/*
 * Checks ByteTools.paddingToMultipleOf16Byte on a 3000-byte input: the data is kept unchanged at
 * the front, and a 0x80 byte starts the padding.
 */
package com.quariria.key.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The key SDK's byte helpers. */
public class ByteToolsTest {

    @Test
    public void paddingKeepsAnInputLongerThanTheBufferBlock() {
        byte[] data = new byte[3000];
        Arrays.fill(data, (byte) 0x11);

        byte[] padded = ByteTools.paddingToMultipleOf16Byte(data);

        // 3000 is 187 blocks of 16 plus 8, so padding rounds up to 188 blocks, 3008 bytes.
        assertEquals(3008, padded.length);
        assertArrayEquals(data, Arrays.copyOf(padded, 3000));
        assertEquals((byte) 0x80, padded[3000]);
    }
}
