package com.quariria.nokeeu.key.ble.bean.recv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleBaseCipherResponseTest {
    /** A reply the TA cannot decrypt (no session for the vehicle) fails the parse instead of passing empty data. */
    @Test
    public void replyThatCannotBeDecryptedFailsTheParse() {
        BleBizException e = assertThrows(BleBizException.class, () ->
                new BleBaseCipherResponse().byte2proto(new byte[]{0x00, 0x01, 0x11, 0x22}, 0, "SN-NO-KEY"));
        assertEquals(302, e.getErrorCode());
    }
}
