/*
 * Checks Regulation.Item.transformToItem on a 32-bit item of type long read through the identity
 * expression x.
 */
package com.quariria.nokeeu.key.config.vehicleinfo.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quariria.key.config.vehicleinfo.VehicleInfoItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A status item read through an expression: a 32-bit mileage of type long keeps every digit. */
@RunWith(RobolectricTestRunner.class)
public class RegulationTest {

    @Test
    public void longItemWithExpressionKeepsItsValue() {
        Regulation.Item item = new Regulation.Item();
        item.key = "mileage";
        item.length = 32;
        item.type = "long";
        item.expression = "x";
        item.minValue = 0;
        item.maxValue = 999999999;
        item.warnValues = new int[] {123456789};
        item.warnType = 3;
        // Big-endian 0x075BCD15 is 123456789. It lies inside the 0 to 999999999 range and equals
        // the single warn value, so the item is valid and takes warnType 3.
        byte[] status = {0x07, 0x5B, (byte) 0xCD, 0x15};

        VehicleInfoItem info = item.transformToItem(status, 0, 0);

        assertTrue(info.isValid());
        // assertEquals compares boxed values, so this passes only for a Long, not for an Integer
        // or a float.
        assertEquals(123456789L, info.value);
        assertEquals(3, info.warnType);
    }
}
