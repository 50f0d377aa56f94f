/*
 * Checks VehicleInfoConvertor against a fixed regulation and a nine-byte status frame. convert
 * returns one map per named item holding its decoded value, and getWarnResult returns the warn
 * types of items whose value is listed as a warning. A frame whose length does not match the
 * regulation gives an empty result.
 */
package com.quariria.key.config.vehicleinfo.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The car's status bytes read through a subscription regulation: items back to back after the
 * header, bit fields MSB first, 16/32-bit values big endian, placeholders skipped, operators applied.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleInfoConvertorTest {

    /**
     * Lengths are in bits: an 8-bit header plus items of 3, 5, 16, 8 and 32 bits make the 72 of
     * meta.length, which is the nine bytes of STATUS.
     */
    private static final Regulation REGULATION = new Gson().fromJson("{'meta':{'length':72,'headerLength':8,"
            + "'version':1},'items':[{'name':'door','length':3,'warnValues':[5],'warnType':7},"
            + "{'name':'gear','length':5},{'name':'speed','length':16,'operator':'*','factor':0.5},"
            + "{'name':'pad','length':8,'type':'placeholder'},{'name':'odo','length':32}]}", Regulation.class);

    /**
     * After the header byte 0xFF: 0b101 gives door 5, 0b00011 gives gear 3, 0x012C is 300 and
     * times 0.5 gives speed 150.0, 0xAA fills pad, and 0x00010002 gives odo 65538.
     */
    private static final byte[] STATUS = {(byte) 0xFF, (byte) 0b101_00011, 0x01, 0x2C, (byte) 0xAA, 0x00, 0x01,
            0x00, 0x02};

    @SuppressWarnings("unchecked")
    @Test
    public void statusBytesBecomeNamedValues() {
        HashMap<String, Object> result = VehicleInfoConvertor.convert(STATUS, REGULATION);

        assertEquals(5, ((Map<String, Object>) result.get("door")).get("value"));
        assertEquals(3, ((Map<String, Object>) result.get("gear")).get("value"));
        assertEquals(150.0f, ((Map<String, Object>) result.get("speed")).get("value"));
        assertEquals(65538, ((Map<String, Object>) result.get("odo")).get("value"));
        assertFalse(result.containsKey("pad"));
        // Door's value 5 is in its warnValues, so its warnType 7 is the single warning.
        assertEquals(Arrays.asList(7), VehicleInfoConvertor.getWarnResult(STATUS, REGULATION));
    }

    @Test
    public void statusOfAnotherLengthIsNotRead() {
        // Eight bytes are 64 bits, short of the 72 the regulation needs.
        assertTrue(VehicleInfoConvertor.convert(Arrays.copyOf(STATUS, 8), REGULATION).isEmpty());
    }
}
