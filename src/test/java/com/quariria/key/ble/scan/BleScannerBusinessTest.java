/*
 * Starts a BLE scan in Robolectric that no device can answer and checks that the scanner gives up
 * with SCAN_FAIL_TIMEOUT once simulated time passes ten seconds.
 */
package com.quariria.key.ble.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.provider.Settings;

import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.cache.ContextCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleScannerBusinessTest {

    /** No car in range: after ten seconds the scan ends with 201 rather than leaving the caller waiting. */
    @Test
    public void scanWithoutAMatchEndsWithATimeout() {
        Application app = RuntimeEnvironment.getApplication();
        // The context cache, an enabled adapter and high-accuracy location mode are all set before
        // scanning; the assertion expects the timeout as the only failure, so none of these states
        // may cause a failure of its own.
        ContextCache.getInstance().setAppContext(app);
        BluetoothAdapter.getDefaultAdapter().enable();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        final List<Integer> failures = new ArrayList<>();

        new BleScannerBusiness().startScan(new ScanListener() {
            @Override
            public void onScanResult(ScanResult result) {
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Every failure code is recorded, so an early failure followed by a timeout would
                // also fail the assertion.
                failures.add(errorCode);
            }
        }, new QuaririaVehicleProperty());
        // Moves the main looper's clock ahead by ten seconds and runs every delayed task that
        // falls due, the scanner's timeout among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(List.of(TScanErrorCode.SCAN_FAIL_TIMEOUT), failures);
    }
}
