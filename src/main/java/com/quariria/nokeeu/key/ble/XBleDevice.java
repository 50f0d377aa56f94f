package com.quariria.nokeeu.key.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback.BleIndicateCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback.BleNotifyCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

import java.util.UUID;

/**
 * A vehicle's BLE module while connected: the GATT link and its write / notify characteristics.
 * Every GATT event of the link comes through {@link #gattCallback} and goes to the callback waiting
 * for it.
 */
public class XBleDevice {
    private static final String TAG = "XBleDevice";
    static final UUID SERVICE_UUID = UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE_UUID = UUID.fromString("0000ffa1-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_UUID = UUID.fromString("0000ffa2-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Connection events of the link.
     */
    public interface ConnectCallback {
        void onConnected(XBleDevice device);

        void onConnectFail(XBleDevice device, int status);

        void onDisconnected(XBleDevice device, int status);
    }

    /**
     * Result of an MTU request.
     */
    public interface MtuCallback {
        void onMtuChanged(boolean success, int mtu);
    }

    private final BluetoothDevice device;
    private final UUID serviceUuid;
    private final UUID writeUuid;
    private final UUID notifyUuid;
    private BluetoothGatt gatt;
    private volatile boolean connected;
    private volatile ConnectCallback connectCallback;
    private volatile MtuCallback mtuCallback;
    private volatile BleNotifyCallback notifyCallback;
    private volatile BleIndicateCallback indicateCallback;
    private volatile XBleWriteCallback writeCallback;
    private byte[] writingData;
    private int mtu = 23;

    public XBleDevice(BluetoothDevice device) {
        this(device, SERVICE_UUID, WRITE_UUID, NOTIFY_UUID);
    }

    public XBleDevice(BluetoothDevice device, UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
    }

    public String getAddress() {
        return device == null ? "" : device.getAddress();
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getMtu() {
        return mtu;
    }

    public void connect(Context context, ConnectCallback callback) {
        this.connectCallback = callback;
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect() {
        connected = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public boolean requestMtu(int size, MtuCallback callback) {
        if (gatt == null) {
            return false;
        }
        this.mtuCallback = callback;
        return gatt.requestMtu(size);
    }

    BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    public boolean enableNotify(boolean enable, BleNotifyCallback notify, BleIndicateCallback indicate) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(notifyUuid);
        if (characteristic == null) {
            return false;
        }
        this.notifyCallback = enable ? notify : null;
        this.indicateCallback = enable ? indicate : null;
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor == null) {
            // No client configuration descriptor: the notification is on already.
            if (enable && notify != null) {
                notify.onNotifySuccess();
            } else if (enable && indicate != null) {
                indicate.onIndicateSuccess();
            }
            return true;
        }
        boolean indicateMode = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        byte[] value = !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicateMode ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    public boolean write(byte[] data, XBleWriteCallback callback) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(writeUuid);
        if (characteristic == null) {
            return false;
        }
        this.writeCallback = callback;
        this.writingData = data;
        characteristic.setValue(data);
        return gatt.writeCharacteristic(characteristic);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            LogUtils.d(TAG, "onConnectionStateChange status=" + status + " state=" + newState);
            ConnectCallback callback = connectCallback;
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
                return;
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = connected;
                connected = false;
                if (callback != null) {
                    if (wasConnected) {
                        callback.onDisconnected(XBleDevice.this, status);
                    } else {
                        callback.onConnectFail(XBleDevice.this, status);
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            ConnectCallback callback = connectCallback;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                if (callback != null) {
                    callback.onConnected(XBleDevice.this);
                }
            } else if (callback != null) {
                callback.onConnectFail(XBleDevice.this, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
            }
            MtuCallback callback = mtuCallback;
            mtuCallback = null;
            if (callback != null) {
                callback.onMtuChanged(status == BluetoothGatt.GATT_SUCCESS, newMtu);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback notify = notifyCallback;
            BleIndicateCallback indicate = indicateCallback;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (notify != null) {
                    notify.onNotifySuccess();
                } else if (indicate != null) {
                    indicate.onIndicateSuccess();
                }
            } else {
                BleException exception = new BleException(BleException.ERROR_CODE_GATT, "descriptor write status " + status);
                if (notify != null) {
                    notify.onNotifyFailure(exception);
                } else if (indicate != null) {
                    indicate.onIndicateFailure(exception);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            XBleWriteCallback callback = writeCallback;
            byte[] data = writingData;
            writeCallback = null;
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onWriteSuccess(1, 1, data);
            } else {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write status " + status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            BleNotifyCallback notify = notifyCallback;
            if (notify != null) {
                notify.onCharacteristicChanged(value);
                return;
            }
            BleIndicateCallback indicate = indicateCallback;
            if (indicate != null) {
                indicate.onCharacteristicChanged(value);
            }
        }
    };
}
