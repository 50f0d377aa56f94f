/*
 * Drives one vehicle's connection as a chain of asynchronous steps, where each step starts from
 * the previous step's callback. The volatile status field is the shared state: it turns away new
 * attempts while one is running and lets late results be ignored. Failures after an attempt has
 * started go through fail or onLinkLost. Both post to the main handler, return early when status
 * is already DISCONNECTED, and call release to reset status, stop any scan and drop the GATT link.
 * onceCallback holds the caller's callback for the attempt, and every path that reports an outcome
 * reads it, clears it and then calls it. Instances come per SN from VehicleConnectManager.
 */
package com.quariria.nokeeu.key.business.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.text.TextUtils;

import com.quariria.key.ble.scan.TScanCallback;
import com.quariria.key.tools.DKString;
import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.bean.recv.BleAuthResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleAuthRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.ble.mtu.BleMTUSetCallback;
import com.quariria.nokeeu.key.ble.mtu.BleMTUSetterManager;
import com.quariria.nokeeu.key.ble.notify.BleNotifyOpenerManager;
import com.quariria.nokeeu.key.ble.scan.TBleScanner;
import com.quariria.nokeeu.key.ble.scan.TBleTarget;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify.OpenNotifyCallback;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils.BizBaseChecker;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.global.ConnectGlobalDelegate;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.tools.MainHandler;
import com.quariria.nokeeu.key.xplan.connect.FeatureExchanger;
import com.quariria.nokeeu.key.xplan.vehicle.VehicleDevice;
import com.quariria.nokeeu.key.xplan.vehicle.XVehicleManager;

import java.util.Locale;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Connects one vehicle: find its BLE module (by address, or by scanning for its name), connect GATT,
 * set the MTU, open notifications, exchange features, then authenticate with the vehicle's key. The
 * app hears the outcome through the global VehicleConnectListener: onConnected with the vehicle,
 * onConnectFail, or onDisconnect.
 */
public class VehicleConnectBusiness {
    private static final String TAG = "VehicleConnectBusiness";
    public static final int STATUS_CONNECTED = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_DISCONNECTED = 2;
    /**
     * Scan timeout handed to the scanner for the name scan: 20000 ms, that is 20 s.
     */
    private static final long SCAN_TIMEOUT = 20000L;

    /**
     * volatile so that isConnected and getVehicleConnectionStatus see the latest value from any
     * thread. It is written in connect, release and onAuthenticated.
     */
    private volatile int status = STATUS_DISCONNECTED;
    /**
     * Property of the current or last attempt. It is set only after the checks in connect pass,
     * and release does not clear it, so connectVehicle can reconnect with it.
     */
    private QuaririaVehicleProperty vehicleProperty;
    /**
     * Scanner registration of a running scan, or null when no scan is running. stopScan
     * unregisters it and sets it back to null.
     */
    private TBleTarget scanTarget;
    /**
     * Caller callback for the current attempt. Whichever path reports the outcome reads it, sets
     * the field to null and then invokes it.
     */
    private QuaririaCallback onceCallback;

    /**
     * Connects with the property the vehicle was last connected with, or with its SN alone.
     */
    public static void connectVehicle(String sn) {
        // Reuses the property from the last connect on this SN's business object. When there is
        // none, a fresh property with only the SN set is used.
        VehicleConnectBusiness business = VehicleConnectManager.getInstance().get(sn);
        QuaririaVehicleProperty property = business.getVehicleProperty();
        business.connect(property != null ? property : new QuaririaVehicleProperty().setSn(sn));
    }

    public QuaririaVehicleProperty getVehicleProperty() {
        return vehicleProperty;
    }

    public boolean isConnected() {
        return status == STATUS_CONNECTED;
    }

    /**
     * sn is not read, because each business object tracks a single vehicle and returns its own
     * status.
     */
    public int getVehicleConnectionStatus(String sn) {
        return status;
    }

    public synchronized void connect(QuaririaVehicleProperty property) {
        connect(property, null);
    }

    /**
     * As connect(property); onceCallback (may be null) also hears this attempt's outcome.
     */
    public synchronized void connect(QuaririaVehicleProperty property, QuaririaCallback onceCallback) {
        // Already connected: the caller hears success at once. Connecting with a callback pending:
        // the new callback is chained behind it, so both hear the same outcome. In every other
        // case the new callback replaces the field, which also clears the field when the new one
        // is null.
        if (status == STATUS_CONNECTED && onceCallback != null) {
            onceCallback.onSuccess();
        } else if (status == STATUS_CONNECTING && this.onceCallback != null) {
            this.onceCallback = chain(this.onceCallback, onceCallback);
        } else {
            this.onceCallback = onceCallback;
        }
        // A missing property or empty SN is rejected with 3000 before any state changes. refuse
        // reports it and fails the callback that was just stored.
        if (property == null || TextUtils.isEmpty(property.getSn())) {
            refuse(property == null ? new QuaririaVehicleProperty() : property, new QuaririaException(3000));
            return;
        }
        // A second connect while connecting or connected starts nothing. When already connected,
        // the global listener is told again with the vehicle object.
        if (status != STATUS_DISCONNECTED) {
            LogUtils.i(TAG, "already " + (status == STATUS_CONNECTED ? "connected" : "connecting") + " " + DKString.captchaString(property.getSn()));
            if (status == STATUS_CONNECTED) {
                ConnectGlobalDelegate.getIns().getVehicleConnectListener().onConnected(XVehicleManager.getIns().get(property.getSn()));
            }
            return;
        }
        // Fails with 1010 before init, or with 4001 when Bluetooth is missing or off. status is
        // still DISCONNECTED here, so a refused call leaves no attempt behind.
        QuaririaException exception = new BizBaseChecker().setCheckInit(true).setCheckBLE(true).onCheck(SDKContext.get());
        if (exception != null) {
            refuse(property, exception);
            return;
        }
        // Property and status are set before any asynchronous step starts, so the later callbacks'
        // sn() and status checks refer to this attempt.
        this.vehicleProperty = property;
        status = STATUS_CONNECTING;
        BluetoothAdapter adapter = ((BluetoothManager) SDKContext.get().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        String address = property.getAddress();
        // checkBluetoothAddress accepts only upper-case hex, so the address is upper-cased first.
        // For example, aa:bb:cc:dd:ee:ff becomes AA:BB:CC:DD:EE:FF and connects directly, while an
        // empty or malformed address falls back to a scan by SN.
        if (!TextUtils.isEmpty(address) && BluetoothAdapter.checkBluetoothAddress(address.toUpperCase(Locale.ROOT))) {
            connectDevice(adapter.getRemoteDevice(address.toUpperCase(Locale.ROOT)));
        } else {
            scan(property);
        }
    }

    /**
     * Returns a callback that passes each outcome to first and then to second. A null second
     * returns first unchanged. first must not be null, and connect ensures this by chaining only
     * when a callback is already pending.
     */
    private static QuaririaCallback chain(final QuaririaCallback first, final QuaririaCallback second) {
        if (second == null) {
            return first;
        }
        return new QuaririaCallback() {
            @Override
            public void onSuccess() {
                first.onSuccess();
                second.onSuccess();
            }

            @Override
            public void onError(QuaririaException exception) {
                first.onError(exception);
                second.onError(exception);
            }
        };
    }

    /**
     * Reports a call rejected before any attempt starts. Unlike fail, it neither touches status
     * nor releases anything, and it does not post to the main handler.
     */
    private void refuse(QuaririaVehicleProperty property, QuaririaException exception) {
        VehicleConnectHelper.onVehicleConnectFailed(property, exception);
        QuaririaCallback callback = onceCallback;
        onceCallback = null;
        if (callback != null) {
            callback.onError(exception);
        }
    }

    /**
     * Scans using the SN as VIN and the configured peripheral-name prefix. The first result stops
     * the scan and connects to that device, and a scan failure becomes 4010.
     */
    private void scan(QuaririaVehicleProperty property) {
        TBleScanner.getSingleton().init(SDKContext.get());
        scanTarget = new TBleTarget.Builder()
                .setVin(property.getSn())
                .setBrand(SDKConfigManager.getBlePeripheralPrefix())
                .setScanTimeout(SCAN_TIMEOUT)
                .setCallback(new TScanCallback() {
                    @Override
                    public void onScanResult(ScanResult result) {
                        // The target is unregistered before connecting, so the scanner drops it
                        // once a result has been taken.
                        stopScan();
                        connectDevice(result.getDevice());
                    }

                    @Override
                    public void onScanFailed(int err) {
                        stopScan();
                        fail(new QuaririaException(4010));
                    }
                })
                .create();
        TBleScanner.getSingleton().register(scanTarget);
    }

    private void stopScan() {
        if (scanTarget != null) {
            TBleScanner.getSingleton().unregister(scanTarget);
            scanTarget = null;
        }
    }

    /**
     * Valid only after connect has set vehicleProperty; every later step relies on it.
     */
    private String sn() {
        return vehicleProperty.getSn();
    }

    /**
     * onConnected moves to the main handler before the MTU step. A connect failure maps to 4009,
     * and every later disconnect goes to onLinkLost whatever the status is.
     */
    private void connectDevice(BluetoothDevice device) {
        BleConnectManager.getInstance().get(sn()).connect(SDKContext.get(), device, new XBleDevice.ConnectCallback() {
            @Override
            public void onConnected(final XBleDevice xBleDevice) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        setMtu(xBleDevice);
                    }
                });
            }

            @Override
            public void onConnectFail(XBleDevice xBleDevice, int gattStatus) {
                LogUtils.e(TAG, "gatt connect failed " + gattStatus);
                fail(new QuaririaException(4009));
            }

            @Override
            public void onDisconnected(XBleDevice xBleDevice, int gattStatus) {
                onLinkLost();
            }
        });
    }

    /**
     * Runs on the main handler, posted from onConnected. The next step is openNotify whether the
     * MTU request succeeded or not.
     */
    private void setMtu(final XBleDevice device) {
        BleMTUSetterManager.getInstance().get(sn()).setMTU(device, new BleMTUSetCallback() {
            @Override
            public void onResult(boolean isSuccess, QuaririaException e) {
                // A module that keeps the default MTU still works with smaller frames.
                LogUtils.i(TAG, "set mtu " + (isSuccess ? "done" : "refused"));
                openNotify(device);
            }
        });
    }

    /**
     * Success moves on to the feature exchange. A failure ends the attempt with the exception that
     * the opener reports.
     */
    private void openNotify(final XBleDevice device) {
        BleNotifyOpenerManager.getInstance().get(sn()).openNotify(device, sn(), new OpenNotifyCallback() {
            @Override
            public void onStartNotifyResult(boolean isSuccess, QuaririaException exception) {
                if (isSuccess) {
                    exchange(device);
                } else {
                    fail(exception);
                }
            }
        });
    }

    private void exchange(final XBleDevice device) {
        new FeatureExchanger().exchange(sn(), device, new QuaririaCallback() {
            @Override
            public void onSuccess() {
                authenticate(device);
            }

            @Override
            public void onError(QuaririaException exception) {
                fail(exception);
            }
        });
    }

    /**
     * Sends a request whose only field set here is the SN as VIN. A send failure maps to 5007, and
     * a failed response maps to its own exception, or to 4013 when it gives none.
     */
    private void authenticate(final XBleDevice device) {
        BleAuthRequest request = new BleAuthRequest();
        request.setVin(sn());
        BleDataSenderManager.getInstance().get(sn()).send(device, request, new BleOnSendCallback() {
            @Override
            public void onSendSuccess(byte[] data) {
                LogUtils.d(TAG, "auth request sent");
            }

            @Override
            public void onSendFailure(BleBizException exception) {
                fail(new QuaririaException(5007));
            }
        }, new BleOnResponseCallback<BleAuthResponse>() {
            @Override
            public void onReceive(BleAuthResponse response) {
                // Any BleAuthResponse that arrives completes the connection; the response is not
                // read here.
                onAuthenticated(device);
            }

            @Override
            public void onFail(QuaririaException exception) {
                fail(exception == null ? new QuaririaException(4013) : exception);
            }
        });
    }

    /**
     * Marks the connection CONNECTED first, so isConnected is already true when the listeners run.
     * It then binds the GATT device to the per-SN vehicle object and tells the global listener
     * before the caller's callback.
     */
    private void onAuthenticated(XBleDevice device) {
        status = STATUS_CONNECTED;
        VehicleDevice vehicle = XVehicleManager.getIns().get(sn());
        vehicle.setSn(sn());
        vehicle.setBleDevice(device);
        LogUtils.i(TAG, "vehicle connected " + DKString.captchaString(sn()));
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onConnected(vehicle);
        QuaririaCallback callback = onceCallback;
        onceCallback = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Posted to the main handler, so failures from any callback thread are handled in order with
     * onLinkLost. A status already DISCONNECTED means another failure, a link loss or
     * disconnectVehicle has ended the attempt, so the report is dropped and an attempt fails only
     * once.
     */
    private void fail(final QuaririaException exception) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_DISCONNECTED) {
                    return;
                }
                // release runs before reporting, so a listener that reconnects at once finds
                // status DISCONNECTED and connect starts a new attempt.
                release();
                VehicleConnectHelper.onVehicleConnectFailed(vehicleProperty, exception);
                QuaririaCallback callback = onceCallback;
                onceCallback = null;
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    /**
     * A link lost after success is reported as a disconnect (onDisconnect with false). A link lost
     * during the attempt is a failure with 4006. The disconnect that release itself causes arrives
     * here with status DISCONNECTED and reports nothing.
     */
    private void onLinkLost() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_CONNECTED) {
                    release();
                    ConnectGlobalDelegate.getIns().getVehicleConnectListener().onDisconnect(sn(), false);
                } else if (status == STATUS_CONNECTING) {
                    release();
                    QuaririaException exception = new QuaririaException(4006);
                    VehicleConnectHelper.onVehicleConnectFailed(vehicleProperty, exception);
                    QuaririaCallback callback = onceCallback;
                    onceCallback = null;
                    if (callback != null) {
                        callback.onError(exception);
                    }
                }
            }
        });
    }

    /**
     * Resets status first, then stops any scan and drops the GATT link. The null check covers a
     * business object that never started an attempt, because sn() needs vehicleProperty.
     */
    private void release() {
        status = STATUS_DISCONNECTED;
        stopScan();
        if (vehicleProperty != null) {
            BleConnectManager.getInstance().get(sn()).disconnect();
        }
    }

    /**
     * 0 when a connection (or attempt) was ended, 1 when there was none.
     */
    public int disconnectVehicle(String sn) {
        // Returns 1 and does nothing when there is no connection or attempt.
        if (status == STATUS_DISCONNECTED) {
            return 1;
        }
        // Stops notifications on the device the manager holds for this SN, if it has one, before
        // the link is dropped.
        XBleDevice device = BleConnectManager.getInstance().getBleDevice(sn);
        if (device != null) {
            BleNotifyOpenerManager.getInstance().get(sn).stopNotify(device);
        }
        // The user disconnect is reported with true, which tells it apart from the link loss that
        // onLinkLost reports with false.
        release();
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onDisconnect(sn, true);
        return 0;
    }
}
