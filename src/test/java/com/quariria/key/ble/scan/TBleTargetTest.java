/*
 * Checks TBleTarget.onMatch for a target built with type 1, a brand and a VIN; scan results are
 * made from shadowed devices with a chosen name and MAC, and each match reaches the target's
 * callback, which records the device name.
 */
package com.quariria.key.ble.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Matching a scanned device against a registered target. */
@RunWith(RobolectricTestRunner.class)
public class TBleTargetTest {

    private final List<String> matched = new ArrayList<>();

    /**
     * Robolectric's shadow sets the advertised name; the scan record is null, the rssi is -60 and
     * the timestamp is 0.
     */
    private void scan(TBleTarget target, String name, String mac) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        target.onMatch(new ScanResult(device, null, -60, 0L));
    }

    @Test
    public void vinTargetMatchesOnlyTheDeviceNamedAfterItsVin() {
        TBleTarget target = new TBleTarget.Builder().setType(1).setBrand("LEX").setVin("VIN0001234")
                .setCallback(new TScanCallback() {
                    @Override
                    public void onScanResult(ScanResult result) {
                        matched.add(result.getDevice().getName());
                    }

                    @Override
                    public void onScanFailed(int err) {
                    }
                }).create();

        // The bare brand "LEX" does not match, while "LEX1234" (the brand followed by 1234, the
        // last four characters of VIN0001234) does; the two devices use different MACs so they
        // stay distinct.
        scan(target, "LEX", "AA:BB:CC:DD:EE:01");
        scan(target, "LEX1234", "AA:BB:CC:DD:EE:02");

        assertEquals(List.of("LEX1234"), matched);
    }
}
