/*
 * Enables or disables value updates from one GATT characteristic of a connected device. Enabling
 * chooses notify or indicate from the characteristic's properties and the callbacks given, then
 * calls setCharacteristicNotification. It then registers the receiving callback with
 * BleNotifyManager and queues a descriptor write on the device's session, whose outcome is
 * reported to one of the two callbacks. Disabling unregisters first and queues the disable write
 * without reporting its outcome.
 */
package com.quariria.key.components.dependence.ble.gatt.notify;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.dependence.ble.gatt.GattOperation;
import com.quariria.key.components.dependence.ble.gatt.GattSession;
import com.quariria.key.components.dependence.ble.gatt.callback.BleIndicateCallback2;
import com.quariria.key.components.dependence.ble.gatt.callback.BleNotifyCallback2;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;

import java.util.UUID;

/**
 * Turns a characteristic's notifications (or, if it only indicates or only an indicate callback is
 * given, its indications) on and off:
 * setCharacteristicNotification plus a write of the Client Characteristic Configuration
 * descriptor.
 */
@SuppressLint("MissingPermission")
public final class BleNotifyUtil {

    /**
     * The standard 16-bit UUID 0x2902 of the Client Characteristic Configuration descriptor, in
     * Bluetooth base UUID form.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BleNotifyUtil() {
    }

    /**
     * Enables the characteristic's notifications (reported to notifyCallback) or, when it only
     * indicates or notifyCallback is null, its indications (reported to indicateCallback). When only
     * one callback is given, it hears the result and the values either way.
     */
    public static void openNotify(final BleDevice2 device, final String serviceUuid, final String characteristicUuid,
                                  final BleNotifyCallback2 notifyCallback, final BleIndicateCallback2 indicateCallback) {
        // When handOver returns true, it has taken the runnable that repeats this call with the
        // same arguments, so this invocation stops here.
        if (DependenceContext.getInstance().handOver(new Runnable() {
            @Override
            public void run() {
                openNotify(device, serviceUuid, characteristicUuid, notifyCallback, indicateCallback);
            }
        })) {
            return;
        }
        GattSession session = DependenceContext.getInstance().getSession(device);
        // A missing session, a session that is not ready, or an unknown characteristic each leave
        // characteristic null. Properties then become 0 and the failure branch below reports
        // NO_CHARACTERISTIC.
        final BluetoothGattCharacteristic characteristic = session == null || !session.isReady()
                ? null : session.getCharacteristic(serviceUuid, characteristicUuid);
        int properties = characteristic == null ? 0 : characteristic.getProperties();
        // Notify wins whenever it is supported, unless only an indicate callback is given and the
        // characteristic can also indicate. Example: properties notify|indicate with
        // notifyCallback null and indicateCallback set give notify false and indicate true. The
        // same properties with notifyCallback set give notify true.
        final boolean notify = (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                && (notifyCallback != null || (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0);
        final boolean indicate = !notify && (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        // The callback given receives the values, whichever of the two the characteristic sends.
        final boolean toNotify = notifyCallback != null && (notify || indicateCallback == null);
        final BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CCCD);
        // The checks short-circuit, so setCharacteristicNotification runs only once a descriptor
        // exists and a mode was chosen. Reaching getGatt implies that characteristic, and so
        // session, is non-null. A missing descriptor or no usable mode reports GATT_FAILED, not
        // NO_CHARACTERISTIC.
        if (descriptor == null || (!notify && !indicate)
                || !session.getGatt().setCharacteristicNotification(characteristic, true)) {
            report(notify || indicateCallback == null, notifyCallback, indicateCallback,
                    new BleWriteException(characteristic == null ? BleErrorMessages.NO_CHARACTERISTIC
                            : BleErrorMessages.GATT_FAILED, "cannot enable notify of " + characteristicUuid));
            return;
        }
        final String address = device.getMac();
        // The key is taken from the characteristic rather than from the caller's string;
        // BleNotifyManager lower-cases it either way.
        final String uuid = characteristic.getUuid().toString();
        // The callback is registered before the descriptor write is queued, so values that arrive
        // right after the write are delivered. fail removes the registration again.
        BleNotifyManager.getInstance().register(address, uuid, toNotify ? notifyCallback : indicateCallback);
        // The descriptor value follows the chosen mode, not toNotify. Example: with an
        // indicate-only characteristic and only notifyCallback given, indications are enabled and
        // notifyCallback receives them.
        final byte[] value = notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        session.enqueue(new GattOperation() {
            @Override
            protected boolean start(BluetoothGatt gatt) {
                return writeDescriptor(gatt, descriptor, value);
            }

            @Override
            protected void finish(int status, byte[] data, int mtu) {
                // Success goes to the same callback that was registered. A non-success status is
                // routed through fail, so the receiver is unregistered as well.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (toNotify) {
                        notifyCallback.onNotifySuccess();
                    } else if (indicateCallback != null) {
                        indicateCallback.onIndicateSuccess();
                    }
                } else {
                    fail(new BleWriteException(BleErrorMessages.GATT_FAILED, "descriptor status " + status));
                }
            }

            @Override
            protected void fail(BleWriteException exception) {
                // Undoes the registration above, so no values reach a callback that has been told
                // the enable failed.
                BleNotifyManager.getInstance().unregister(address, uuid);
                report(toNotify, notifyCallback, indicateCallback, exception);
            }
        });
    }

    /**
     * Turns the characteristic's notifications off.
     *
     * @return false when the link or the characteristic is not there or the system refused
     */
    public static boolean stopNotify(BleDevice2 device, String serviceUuid, String characteristicUuid) {
        // Unlike openNotify, there is no handOver and no isReady check: only a session and the
        // characteristic are required.
        GattSession session = DependenceContext.getInstance().getSession(device);
        final BluetoothGattCharacteristic characteristic =
                session == null ? null : session.getCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        // The callback is unregistered before anything is sent, so it stops hearing values even if
        // the system call or the descriptor write then fails.
        BleNotifyManager.getInstance().unregister(device.getMac(), characteristic.getUuid().toString());
        boolean result = session.getGatt().setCharacteristicNotification(characteristic, false);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        // The write is queued only when the system call succeeded, and its outcome is ignored. The
        // return value therefore reflects only setCharacteristicNotification, and a missing
        // descriptor still returns true.
        if (result && descriptor != null) {
            session.enqueue(new GattOperation() {
                @Override
                protected boolean start(BluetoothGatt gatt) {
                    // The all-zero configuration value clears both the notify bit and the indicate
                    // bit, so this also ends indications.
                    return writeDescriptor(gatt, descriptor, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }

                @Override
                protected void finish(int status, byte[] value, int mtu) {
                }

                @Override
                protected void fail(BleWriteException exception) {
                }
            });
        }
        return result;
    }

    private static boolean writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
        // API level 33 added a writeDescriptor overload that takes the value and returns a status
        // code. Older levels need the value set on the descriptor object first, then the boolean
        // overload.
        if (Build.VERSION.SDK_INT >= 33) {
            return gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS;
        }
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    private static void report(boolean toNotify, BleNotifyCallback2 notifyCallback,
                               BleIndicateCallback2 indicateCallback, BleWriteException exception) {
        // toNotify with a null notifyCallback falls through to the indicate callback; when both
        // are null, nothing is reported.
        if (toNotify && notifyCallback != null) {
            notifyCallback.onNotifyFailure(exception);
        } else if (indicateCallback != null) {
            indicateCallback.onIndicateFailure(exception);
        }
    }
}
