/*
 * startAdvertiser runs a small STOPPED/STARTING/STARTED state machine. It resolves the advertising
 * type from configuration, makes fresh random bytes and hands the settings and data to the system
 * advertiser. advertiseCallback maps the system outcome to adStartSuccess, adStartFailure or
 * retry. Internal errors are retried through AsyncRetryHelper at most twice, 300 ms apart. Results
 * are sent through Observable, so every observer added while the state is STARTING receives the
 * same code.
 */
package com.quariria.nokeeu.key.ble.advertising;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

import com.quariria.nokeeu.key.ble.base.AsyncRetryHelper;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.QuaririaSdkConfig;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;

import java.security.SecureRandom;
import java.util.Observer;

/**
 * Singleton that starts a non-connectable BLE advertisement. Observers get an Integer code: 0 when
 * it started or is not needed, otherwise an QuaririaException error code.
 */
public class BleAdvertisingStarter extends AsyncRetryHelper {

    private static final String TAG = "BleAdvertisingStarter";

    private static BleAdvertisingStarter instance = new BleAdvertisingStarter();

    private final SecureRandom secureRandom = new SecureRandom();

    /**
     * The array stays empty until the first initRandomBytes call, so getRandomByte returns a
     * zero-length array before any start.
     */
    private byte[] randomByte = new byte[]{};
    private AD_STATE adState = AD_STATE.STOPPED;

    enum AD_STATE {
        STOPPED, STARTING, STARTED
    }

    /**
     * 广播启动结果回调
     */
    @SuppressLint("NewApi")
    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            LogUtils.d(TAG, "startAdvertise().onStartFailure(): errorCode:" + errorCode);

            switch (errorCode) {
                case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
                // Too-large data and too many advertisers both fail with code 3000, and
                // ALREADY_STARTED counts as success.
                case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                    adStartFailure(new QuaririaException(3000, "广播数据内容太多"));
                    break;

                case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
                    adStartSuccess();//已经开启广播，按照成功处理
                    break;

                case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
                    // Only an internal error is retried; every other failure ends the start at
                    // once.
                    retry();
                    break;

                case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                default:
                    //设备不支持广播，或者未知异常，直接返回error
                    adStartFailure(new QuaririaException(6002));
                    break;
            }

        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            LogUtils.d(TAG, "startAdvertise().onStartSuccess()");
            adStartSuccess();
        }
    };

    private BleAdvertisingStarter() {
    }

    private void adStartFailure(QuaririaException e) {
        setAdState(AD_STATE.STOPPED);
        // Observable.notifyObservers does nothing unless setChanged was called first, so each
        // notification needs this call.
        setChanged();
        notifyObservers(e.getErrorCode());
    }

    private void adStartSuccess() {
        setAdState(AD_STATE.STARTED);
        setChanged();
        notifyObservers(0);
    }

    @SuppressLint("NewApi")
    private AdvertiseData createAdvertiseData() {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();

        // Manufacturer data is added only for type 3; for other types the advertisement carries an
        // empty payload.
        if (SDKConfigManager.getBleAdvertisingType() == 3) {
            builder.addManufacturerData(69, getRandomByte());
        }

        return builder.build();
    }

    @SuppressLint("NewApi")
    private AdvertiseSettings createAdvertiseSettings() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setConnectable(false);
        // Settings are low latency, non-connectable and high TX power, and a timeout of 0 means
        // the advertisement has no time limit.
        builder.setTimeout(0);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);

        return builder.build();
    }

    private void doNotNeedAd() {
        // Observers get 0, the same as success, but the state stays STOPPED. isAdvertising
        // therefore stays false, and the next startAdvertiser call checks the type again.
        setAdState(AD_STATE.STOPPED);
        setChanged();
        notifyObservers(0);
    }

    public static BleAdvertisingStarter getInstance() {
        return instance;
    }

    private void initRandomBytes() {
        // The array is five bytes: a fixed 1, then four values each in 1..9, because nextInt(9)
        // yields 0..8. For example, draws of 0, 4, 8, 2 give {1, 1, 5, 9, 3}.
        byte[] result = new byte[5];
        int data1 = secureRandom.nextInt(9) + 1;
        int data2 = secureRandom.nextInt(9) + 1;
        int data3 = secureRandom.nextInt(9) + 1;
        int data4 = secureRandom.nextInt(9) + 1;
        result[0] = 1;
        result[1] = (byte) data1;
        result[2] = (byte) data2;
        result[3] = (byte) data3;
        result[4] = (byte) data4;

        setRandomByte(result);
    }

    private void retry() {
        // callRetry returns false once the retries are used up or the rerun cannot be posted, and
        // the start then fails with 6002.
        if (callRetry(300L)) {
            LogUtils.d(TAG, "开启广播失败，重试一次");
        } else {
            LogUtils.d(TAG, "开启广播失败，返回结果");
            adStartFailure(new QuaririaException(6002));
        }
    }

    private void setAdState(AD_STATE adState) {
        this.adState = adState;
    }

    private void setRandomByte(byte[] randomByte) {
        this.randomByte = randomByte;
    }

    byte[] getRandomByte() {
        return randomByte;
    }

    public boolean isAdvertising() {
        return adState == AD_STATE.STARTED;
    }

    @Override
    protected int getTotalRetryTime() {
        // Because callRetry increments the counter before comparing, a limit of 2 allows two
        // retries, so there are three attempts in total.
        return 2;
    }

    @Override
    public void onStart() {
        // The retry runnable also calls onStart, so each retry rebuilds settings and data but
        // reuses the random bytes from the same startAdvertiser call.
        startBleAdvertise();
    }

    void startAdvertiser(Observer observer) {
        // When advertising is already STARTED, the observer is answered directly without being
        // registered.
        if (adState == AD_STATE.STARTED) {
            LogUtils.v(TAG, "广播已经开启，直接返回。。。");
            observer.update(this, 0);
            return;
        }

        addObserver(observer);

        // While a start is pending, the observer has just been added and will receive that start's
        // result.
        if (adState == AD_STATE.STARTING) {
            LogUtils.v(TAG, "广播正在开启中。。。");
            return;
        }

        // Type 0 is turned into 3 or 1 according to the location type and stored through
        // QuaririaSdkConfig before the type is read again.
        if (SDKConfigManager.getBleAdvertisingType() == 0) {
            if (SDKConfigManager.getBleLocationType() == 3) {
                QuaririaSdkConfig.setBleAdvertisingType(3);
            } else {
                QuaririaSdkConfig.setBleAdvertisingType(1);
            }
        }

        if (SDKConfigManager.getBleAdvertisingType() == 1) {
            LogUtils.d(TAG, "Need't send advertise ");
            doNotNeedAd();
            return;
        }

        // The state becomes STARTING before any work starts, so later callers only queue as
        // observers and do not launch a second start.
        adState = AD_STATE.STARTING;
        LogUtils.d(TAG, "running advertising");

        // init clears any pending retry and resets the counter before this run's first attempt.
        init();//初始化重试状态
        initRandomBytes();
        onStart();
    }

    private static BluetoothLeAdvertiser getAdvertiser() {
        Context context = SDKContext.get();
        BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // This returns null when the context, manager or adapter is missing or Bluetooth is off.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeAdvertiser();
    }

    /**
     * Without an advertiser (no Bluetooth, or it is off) the start fails with 6002; the outcome
     * otherwise arrives through advertiseCallback.
     */
    @SuppressLint({"NewApi", "MissingPermission"})
    private void startBleAdvertise() {
        BluetoothLeAdvertiser advertiser = getAdvertiser();
        if (advertiser == null) {
            adStartFailure(new QuaririaException(6002));
            return;
        }
        advertiser.startAdvertising(createAdvertiseSettings(), createAdvertiseData(), advertiseCallback);
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public void stopAdvertise() {
        // release removes any pending retry first, so a scheduled onStart cannot restart
        // advertising after the stop.
        release();
        BluetoothLeAdvertiser advertiser = getAdvertiser();
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
        setAdState(AD_STATE.STOPPED);
    }
}
