package com.quariria.nokeeu.key.ble.bean;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The warnings a command's "success with notice" answer carries. */
public class ResultCodeTest {
    /** Bit 1 is the window warning; bit 4 has no meaning and adds nothing to the list. */
    @Test
    public void noticeBitsWithoutAMeaningAddNoWarning() {
        assertEquals(Arrays.asList(1), ResultCode.SuccessWithNotice.getNotice((byte) 0x12));
    }
}
