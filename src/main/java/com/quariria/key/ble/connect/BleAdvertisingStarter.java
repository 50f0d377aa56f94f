/*
 * Starts non-connectable BLE advertising and reports the outcome to java.util.Observer instances.
 * It uses a three-value state (stopped, starting, started) shared by every caller of the
 * singleton. start() loads the vehicle's connect config, draws fresh random manufacturer bytes and
 * calls onRetry(), which builds the settings and payload and hands them to the system advertiser.
 * The AdvertiseCallback then sets the state and notifies observers with 0 on success or with an
 * error code on failure. Internal errors go back through the inherited retry helper, and stop()
 * clears state and observers before stopping advertising.
 */
package com.quariria.key.ble.connect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import com.quariria.key.ble.retry.AsyncRetryHelper2;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.VehicleConnectConfig;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;

import java.security.SecureRandom;
import java.util.Observer;

/**
 * 启动蓝牙广播
 */
public final class BleAdvertisingStarter extends AsyncRetryHelper2 {

    /**
     * Created eagerly in the static initializer, so one state, one observer list and one set of
     * manufacturer bytes serve every vehicle.
     */
    private static BleAdvertisingStarter instance = new BleAdvertisingStarter();

    //广播的厂商数据
    private byte[] manufacturerData = new byte[0];

    /**
     * start() reads this to decide whether to answer at once, join a pending start or begin a new
     * one. The callback and stop() write it.
     */
    private AdvertisingState state = AdvertisingState.STOPPED;

    /**
     * The same callback object is passed to both startAdvertising and stopAdvertising, because the
     * system identifies which advertising to stop by its callback.
     */
    @SuppressLint("NewApi")
    private final AdvertiseCallback advertiseCallback;

    /**
     * The value 2 is returned to the inherited retry helper as its maximum retry count; it is
     * consulted when the internal-error branch calls callRetry.
     */
    @Override
    protected final int getMaxRetryCount() {
        return 2;
    }

    enum AdvertisingState {
        STOPPED, STARTING, STARTED
    }


    private BleAdvertisingStarter() {
        advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                LogUtils.d("BleAdvertisingStarter", "startAdvertise().onStartFailure(): errorCode:" + errorCode);

                QuaririaException exception;
                switch (errorCode) {
                    // An already-running advertiser counts as success: observers get 0, the same
                    // as in onStartSuccess.
                    case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
                        // 已开始广播
                        state = AdvertisingState.STARTED;
                        setChanged();
                        notifyObservers(0);
                        break;
                    case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
                        // 蓝牙广播开启失败【内部错误】
                        if (callRetry(300)) {
                            LogUtils.d("BleAdvertisingStarter", "开启广播失败，重试一次");
                        } else {
                            LogUtils.d("BleAdvertisingStarter", "开启广播失败，返回结果");
                            exception = new QuaririaException(QuaririaErrorCode.LOW_VERSION_BLE);
                            state = AdvertisingState.STOPPED;
                            setChanged();
                            notifyObservers(exception.getErrorCode());
                        }
                        break;
                    // This case and the data-too-large case both report PARAMETER_WRONG with the
                    // same message, so observers cannot tell them apart by the code alone.
                    case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                        // 广播数量过多
                        exception = new QuaririaException(QuaririaErrorCode.PARAMETER_WRONG, "广播数据内容太多");
                        state = AdvertisingState.STOPPED;
                        setChanged();
                        notifyObservers(exception.getErrorCode());
                        break;
                    case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
                        // 广播数据内容太多
                        exception = new QuaririaException(QuaririaErrorCode.PARAMETER_WRONG, "广播数据内容太多");
                        state = AdvertisingState.STOPPED;
                        setChanged();
                        notifyObservers(exception.getErrorCode());
                        break;
                    // Unsupported-feature failures and any error code not listed above all end up
                    // as LOW_VERSION_BLE.
                    case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                    default:
                        // 蓝牙广播开启失败
                        exception = new QuaririaException(QuaririaErrorCode.LOW_VERSION_BLE);
                        state = AdvertisingState.STOPPED;
                        setChanged();
                        notifyObservers(exception.getErrorCode());
                        break;
                }
            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                LogUtils.d("BleAdvertisingStarter", "startAdvertise().onStartSuccess()");
                // 成功则返回"0"
                state = AdvertisingState.STARTED;
                setChanged();
                notifyObservers(0);

            }
        };
    }


    public static BleAdvertisingStarter getInstance() {
        return instance;
    }

    /**
     * Set by start() and read by onRetry() to choose the payload. stop() uses its null value to
     * tell that start() never ran.
     */
    private VehicleConnectConfig connectConfig;


    /**
     * There are three paths. If advertising is already STARTED, the observer is called directly
     * with 0 and is not added. If it is STARTING, the observer is added and waits for the pending
     * outcome. Otherwise the config is loaded, new bytes are drawn and the first attempt runs.
     * Observers are never removed here; each one must remove itself, as VehicleBleConnector does
     * in update.
     */
    final void start(Observer observer,
                     String vehicleId) {
        if (this.state == AdvertisingState.STARTED) {
            LogUtils.v("BleAdvertisingStarter", "广播已经开启，直接返回。。。");
            observer.update(this, 0);
            return;
        }
        this.addObserver(observer);
        if (this.state == AdvertisingState.STARTING) {
            LogUtils.v("BleAdvertisingStarter", "广播正在开启中。。。");
            return;
        }
        // The connector for the id is fetched and its config is kept before the state changes, so
        // onRetry always has a config on this path.
        VehicleConnector connector = (VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId);
        connectConfig = connector.loadVehicleProperty(vehicleId).getConnectConfig();
        this.state = AdvertisingState.STARTING;
        // A fresh 4-byte random (the size of BleWriteRandomRequest's data) for type-3 advertising;
        // VehicleBleConnector writes the same bytes to the car once advertising is on.
        byte[] random = new byte[4];
        new SecureRandom().nextBytes(random);
        manufacturerData = random;
        // 重试：标识运行广播
        LogUtils.d("BleAdvertisingStarter", "running advertising");
        // Resets the inherited retry helper before the first attempt, so each start() begins a
        // fresh round of retries.
        this.reset();
        onRetry();
    }


    /**
     * 执行重试操作的入口方法
     */
    @Override
    public final void onRetry() {
        // Without an adapter or an advertiser, observers are told LOW_VERSION_BLE at once. The
        // system returns a null advertiser, for example, when Bluetooth is off.
        LogUtils.d("BleAdvertisingStarter", "startAdvertise()");
        BluetoothAdapter bluetoothAdapter = DependenceContext.getInstance().getBluetoothAdapter();
        if (null == bluetoothAdapter) {
            QuaririaException exception = new QuaririaException(QuaririaErrorCode.LOW_VERSION_BLE);
            this.state = AdvertisingState.STOPPED;
            this.setChanged();
            this.notifyObservers(exception.getErrorCode());
            return;
        }

        BluetoothLeAdvertiser advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (null == advertiser) {
            LogUtils.d("BleAdvertisingStarter", "startAdvertise()  (null == bleAdvertiser)... ");
            QuaririaException exception = new QuaririaException(QuaririaErrorCode.LOW_VERSION_BLE);
            this.state = AdvertisingState.STOPPED;
            this.setChanged();
            this.notifyObservers(exception.getErrorCode());
            return;
        }

        // 配置广播参数
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        // The settings are low latency, non-connectable and high power, and a timeout of 0 means
        // advertising runs until stopped.
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        settingsBuilder.setConnectable(false);
        settingsBuilder.setTimeout(0);//-----一直保持发送的
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        AdvertiseSettings advertiseSettings = settingsBuilder.build();
        // 配置广播数据
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        // Only type 3 puts the random bytes into the payload, under manufacturer id 0x45. Other
        // types advertise with no manufacturer data.
        int bleAdvertisingType = connectConfig.getBleAdvertisingType();
        if (bleAdvertisingType == 3) {
            dataBuilder.addManufacturerData(0x45, manufacturerData);//----------厂商数据
        }

        // The device name is left out, so the payload holds only what the builder adds above.
        dataBuilder.setIncludeDeviceName(false);//---------关闭广播名称
        AdvertiseData advertiseData = dataBuilder.build();
        //发送广播
        advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
    }


    /**
     * Returns the field itself rather than a copy. It is replaced with new bytes on each fresh
     * start().
     */
    final byte[] getManufacturerData() {
        return this.manufacturerData;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public final void stop() {
        this.state = AdvertisingState.STOPPED;
        this.release();
        this.deleteObservers();
        // If start() never ran, stopAdvertising is skipped.
        if (connectConfig == null) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = DependenceContext.getInstance().getBluetoothAdapter();
        if (null != bluetoothAdapter) {
            BluetoothLeAdvertiser bleAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            if (null != bleAdvertiser) {
                LogUtils.d("BleAdvertisingStarter", "BleAdvertisingStarter ----stopAdvertise");
                bleAdvertiser.stopAdvertising(advertiseCallback);
            }
        }
    }


}
