/*
 * Checks that BleInnerCalibrateResultResponse skips a record whose length is zero and still parses
 * the records that follow it.
 */
package com.quariria.key.ble.bean.recv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Records of type(1) | length(2) | value after two leading bytes. */
@RunWith(RobolectricTestRunner.class)
public class BleInnerCalibrateResultResponseTest {

    @Test
    public void emptyLocationRecordLeavesTheFollowingRecordsParsed() {
        BleInnerCalibrateResultResponse response = new BleInnerCalibrateResultResponse();

        // Two leading bytes, then type 2 with length 0, then type 3 with length 1 and value 0x7F;
        // only the type 3 record's byte reaches the rssi list.
        response.byte2proto(new byte[] {0, 0, 0x02, 0, 0, 0x03, 0, 1, 0x7F}, (byte) 0, "");

        assertEquals(List.of((byte) 0x7F), response.getSubModelsRssi());
    }
}
