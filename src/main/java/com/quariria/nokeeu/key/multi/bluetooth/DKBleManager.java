/*
 * Keeps at most one XBleDevice for a slave module and turns its connect, notify and MTU callbacks
 * into IBleManagerCallback calls, with the connect state given as an int. connectDevice must run
 * first: before it, and after disConnect, openBleNotify and setMtu report failure without touching
 * Bluetooth. The service, write and notify UUIDs are fixed when the manager is built and reused
 * for every device it connects.
 */
package com.quariria.nokeeu.key.multi.bluetooth;

import android.content.Context;

import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback.BleNotifyCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;
import com.quariria.nokeeu.key.multi.bluetooth.callback.IBleManagerCallback;
import com.quariria.nokeeu.key.multi.bluetooth.model.DKBleDevice;

import java.util.UUID;

/**
 * GATT link to a slave BLE module, reporting to an {@link IBleManagerCallback}.
 */
public class DKBleManager {
    /**
     * Null until connectDevice runs and set back to null by disConnect; openBleNotify and setMtu
     * test this field.
     */
    private final IBleManagerCallback callback;
    private final UUID serviceUuid;
    private final UUID writeUuid;
    private final UUID notifyUuid;
    private XBleDevice device;

    /**
     * UUID.fromString throws on a null or malformed string, so create() fails unless all three
     * UUID strings were set in the standard form.
     */
    private DKBleManager(Builder builder) {
        this.callback = builder.callback;
        this.serviceUuid = UUID.fromString(builder.serviceUUID);
        this.writeUuid = UUID.fromString(builder.writeUUID);
        this.notifyUuid = UUID.fromString(builder.notifyUUID);
    }

    public void connectDevice(Context context, DKBleDevice bleDevice) {
        // Any earlier link is dropped first, so the manager holds only one device at a time.
        disConnect();
        device = new XBleDevice(bleDevice.getDevice(), serviceUuid, writeUuid, notifyUuid);
        device.connect(context, new XBleDevice.ConnectCallback() {
            @Override
            public void onConnected(XBleDevice d) {
                callback.onConnectStateChanged(4);
            }

            @Override
            public void onConnectFail(XBleDevice d, int status) {
                callback.onConnectStateChanged(5);
            }

            @Override
            public void onDisconnected(XBleDevice d, int status) {
                callback.onConnectStateChanged(2);
            }
        });
    }

    public void openBleNotify() {
        if (device == null) {
            callback.onNotifyResult(false);
            return;
        }
        // A false return from enableNotify means the request did not start; bytes that arrive
        // through notifications later go straight to onReceiveData.
        boolean started = device.enableNotify(true, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                callback.onNotifyResult(true);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                callback.onNotifyResult(false);
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                callback.onReceiveData(data);
            }
        }, null);
        if (!started) {
            callback.onNotifyResult(false);
        }
    }

    public void setMtu(int mtu) {
        // This check short-circuits, so requestMtu is never called when there is no device. Either
        // a missing device or a refused request reports false at once; otherwise the result comes
        // from onMtuChanged, which forwards only the success flag.
        if (device == null || !device.requestMtu(mtu, new XBleDevice.MtuCallback() {
            @Override
            public void onMtuChanged(boolean success, int newMtu) {
                callback.onSetMtuResult(success);
            }
        })) {
            callback.onSetMtuResult(false);
        }
    }

    public void disConnect() {
        if (device != null) {
            device.disconnect();
            // Clearing the field makes later notify and MTU requests fail immediately until
            // connectDevice runs again.
            device = null;
        }
    }

    public static class Builder {
        private IBleManagerCallback callback;
        private String serviceUUID;
        private String writeUUID;
        private String notifyUUID;

        public Builder setCallback(IBleManagerCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setServiceUUID(String serviceUUID) {
            this.serviceUUID = serviceUUID;
            return this;
        }

        public Builder setWriteUUID(String writeUUID) {
            this.writeUUID = writeUUID;
            return this;
        }

        public Builder setNotifyUUID(String notifyUUID) {
            this.notifyUUID = notifyUUID;
            return this;
        }

        public DKBleManager create() {
            return new DKBleManager(this);
        }
    }
}
