/*
 * Checks that VehicleActivator runs only one activation at a time. The SDK is configured with a
 * base URL on port 1 of the local host and started, and the start is awaited; Bluetooth is then
 * switched on through the shadow adapter. A first keyActivate stays in progress, and a second one
 * is refused at once with 3001. The first later ends with some other error and clears
 * isActivating. Callbacks and waiting come from XKeyApiTest's recording and await helpers.
 */
package com.quariria.nokeeu.key.business.activate;

import static com.quariria.nokeeu.key.xplan.XKeyApiTest.await;
import static com.quariria.nokeeu.key.xplan.XKeyApiTest.recording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;

import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.xplan.XKeyApi;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleActivatorTest {

    /**
     * A second activation while one runs is refused with 3001 to its own caller; the running one still
     * reports to the first caller (here: the key cloud is unreachable) and then frees the activator.
     */
    @Test
    public void secondActivationIsRefusedAndTheFirstKeepsItsCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing listens on port 1, so the first activation's cloud call cannot succeed.
        XKeyApi.configKey("app-1", "http://127.0.0.1:1/");
        AtomicReference<Object> started = new AtomicReference<>();
        XKeyApi.initSDK(app, recording(started));
        await(started);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);

        VehicleActivator activator = new VehicleActivator();
        AtomicReference<Object> first = new AtomicReference<>();
        AtomicReference<Object> second = new AtomicReference<>();
        activator.keyActivate("SN0002", "VEN0002", recording(first));
        assertTrue(activator.isActivating());
        activator.keyActivate("SN0002", "VEN0002", recording(second));
        // Read without waiting, so the refusal reaches the second caller synchronously.
        assertEquals(3001, ((QuaririaException) second.get()).getErrorCode());

        await(first);
        assertTrue(String.valueOf(first.get()), first.get() instanceof QuaririaException);
        // Any code but 3001 shows the first caller got its own activation's result, not the
        // refusal meant for the second.
        assertNotEquals(3001, ((QuaririaException) first.get()).getErrorCode());
        assertFalse(activator.isActivating());
    }
}
