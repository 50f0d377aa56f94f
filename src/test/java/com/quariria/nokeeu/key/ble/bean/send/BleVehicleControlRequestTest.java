/*
 * Sends a vehicle control request through XMessageQueue for a serial number with no stored trust
 * key. It checks that the send fails with error 202 at the callback instead of reaching
 * onSendSuccess. Both callback methods write to one AtomicReference, so whichever fires decides
 * the outcome.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.xplan.transport.XMessageQueue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleVehicleControlRequestTest {
    /** A command the TA cannot package (no trust key for the vehicle) is not sent: the sender hears 202. */
    @Test
    public void commandThatCannotBePackagedFailsTheSend() {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // The outcome is read right after send returns, with no looper idled, so the failure must
        // be reported during the send call itself.
        new XMessageQueue().send(null, new BleVehicleControlRequest("SN-NO-KEY", new byte[]{0x01, 0x02}),
                new BleOnSendCallback() {
                    @Override
                    public void onSendSuccess(byte[] data) {
                        outcome.set(data);
                    }

                    @Override
                    public void onSendFailure(BleBizException e) {
                        outcome.set(e);
                    }
                }, null);
        // The message prints the outcome, showing what arrived instead when it is not an
        // exception.
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof BleBizException);
        assertEquals(202, ((BleBizException) outcome.get()).getErrorCode());
    }
}
