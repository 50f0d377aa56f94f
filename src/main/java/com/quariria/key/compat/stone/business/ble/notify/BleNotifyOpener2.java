/*
 * Opens BLE notifications on a device for the regular or the OTA notify characteristic and reports
 * the outcome once to the caller's ResultCallback. Each open call stores the device, address and
 * caller callback in fields and calls reset() before the open. NotifyCallback and IndicateCallback
 * report into one of the inner result callbacks. On failure the inner callback may ask the
 * AsyncRetryHelper2 base to retry, and onRetry then reruns enableNotify with the stored fields.
 * Because these fields are overwritten on each call, one instance tracks only its most recent
 * open.
 */
package com.quariria.key.compat.stone.business.ble.notify;

import android.text.TextUtils;

import com.quariria.key.ble.retry.AsyncRetryHelper2;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.notify.BleNotifyManager;
import com.quariria.key.components.dependence.ble.gatt.notify.BleNotifyUtil;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.BleTool;
import com.quariria.key.tools.DKString;

public final class BleNotifyOpener2 extends AsyncRetryHelper2 {
    
    /**
     * Receives results for the regular notify path. Success is passed straight to the caller.
     * Failure first tries callRetry, then reports VEHICLE_CONNECT_TIMEOUT.
     */
    private final ResultCallback notifyResultCallback = new ResultCallback() {
        
        @Override
        public final void onResult(boolean isSuccess, QuaririaException exception) {
            if (isSuccess) {
                LogUtils.d("BleNotifyOpener", "open notify success");
                ResultCallback callback = BleNotifyOpener2.this.callback;
                // If no caller callback is stored, a no-op ResultCallback stands in, so the
                // success report never dereferences null.
                if (BleNotifyOpener2.this.callback == null) {
                    callback = new ResultCallback();
                }
                callback.onResult(true, new QuaririaException(QuaririaErrorCode.OK));
                return;
            }
            // While callRetry returns true, a retry is scheduled and the caller hears nothing yet.
            // The final outcome comes from the retried attempt.
            if (callRetry(1000L)) {
                LogUtils.d("BleNotifyOpener", "open notify fail , try again one time");
                return;
            }
            LogUtils.d("BleNotifyOpener", "open notify fail,return result false");
            ResultCallback callback = BleNotifyOpener2.this.callback;
            if (BleNotifyOpener2.this.callback == null) {
                callback = new ResultCallback();
            }
            callback.onResult(false, new QuaririaException(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT));
            // The device cache for the stored address is refreshed only after the failure has been
            // reported.
            BleTool.refreshDeviceCache(BleNotifyOpener2.this.deviceAddress);
        }
    };
    
    /**
     * Receives results from the OTA path's IndicateCallback. Apart from its log text it behaves
     * like notifyResultCallback.
     */
    private final ResultCallback otaResultCallback = new ResultCallback() {
        
        @Override
        public final void onResult(boolean isSuccess, QuaririaException exception) {
            if (isSuccess) {
                LogUtils.d("BleNotifyOpener", "open ota notify success");
                ResultCallback callback = BleNotifyOpener2.this.callback;
                if (BleNotifyOpener2.this.callback == null) {
                    callback = new ResultCallback();
                }
                callback.onResult(true, new QuaririaException(QuaririaErrorCode.OK));
                return;
            }
            if (callRetry(1000L)) {
                LogUtils.d("BleNotifyOpener", "open ota notify fail , try again one time");
                return;
            }
            LogUtils.d("BleNotifyOpener", "open ota notify fail,return result false");
            ResultCallback callback = BleNotifyOpener2.this.callback;
            if (BleNotifyOpener2.this.callback == null) {
                callback = new ResultCallback();
            }
            callback.onResult(false, new QuaririaException(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT));
            BleTool.refreshDeviceCache(BleNotifyOpener2.this.deviceAddress);
        }
    };
    
    /**
     * A single handler instance serves both the regular and the OTA paths. It always reports into
     * notifyResultCallback, and its address is updated before each open.
     */
    private final NotifyCallback notifyCallbackHandler = new NotifyCallback(notifyResultCallback);
    
    private BleDevice2 device;
    private String deviceAddress;
    private ResultCallback callback;

    /**
     * Clears the BleNotifyManager state for the address, then opens the regular notify
     * characteristic. The notify and indicate callbacks both report into notifyResultCallback.
     * onRetry also calls this method, so it relies on device and deviceAddress already being
     * stored.
     */
    private void enableNotify() {
        notifyCallbackHandler.setDeviceAddress(deviceAddress);
        BleNotifyManager.getInstance().clear(deviceAddress);
        BleNotifyUtil
            .openNotify(device, SDKConfigManager.getBleServiceUUID(), SDKConfigManager.getBleCharacteristicNotifyUUID(),
                notifyCallbackHandler, new IndicateCallback(notifyResultCallback, deviceAddress));
    }

    /**
     * The parameter shadows the field of the same name, so in this method notifyResultCallback is
     * the caller's callback and is stored as this.callback. A null callback throws. An empty
     * address or null device is reported as PARAMETER_WRONG without any open.
     */
    public final void openOtaNotify(BleDevice2 device, String bleDeviceAddress, ResultCallback notifyResultCallback) {
        LogUtils.d("BleNotifyOpener", "try openNotifyOta " + DKString.captchaString(bleDeviceAddress));
        if (notifyResultCallback == null) {
            throw new IllegalArgumentException("callback is null ");
        }
        if (!TextUtils.isEmpty(bleDeviceAddress) && device != null) {
            this.callback = notifyResultCallback;
            this.device = device;
            this.deviceAddress = bleDeviceAddress;
            this.reset();
            // Repeats enableNotify's steps for the OTA notify characteristic, except that
            // indication results go to otaResultCallback.
            notifyCallbackHandler.setDeviceAddress(deviceAddress);
            BleNotifyManager.getInstance().clear(deviceAddress);
            BleNotifyUtil.openNotify(device, SDKConfigManager.getBleServiceUUID(),
                SDKConfigManager.getOtaCharacteristicNotifyUUID(), notifyCallbackHandler,
                new IndicateCallback(otaResultCallback, deviceAddress));
            return;
        }
        notifyResultCallback.onResult(false, new QuaririaException(QuaririaErrorCode.PARAMETER_WRONG));
    }
    
    /**
     * @param resultCallback 启动notify的callback
     */
    public final void openNotify(BleDevice2 device, String bleDeviceAddress, ResultCallback resultCallback) {
        // The connector is looked up before any argument is checked. When it is force-disconnected
        // the method returns without calling resultCallback and without throwing, even if
        // resultCallback is null.
        VehicleConnector vehicleConnector = (VehicleConnector)VehicleConnectManager2.getInstance().getOrCreate(bleDeviceAddress);
        if (vehicleConnector.isForceDisconnect()) {
            LogUtils.d("BleNotifyOpener", "force disconnect stop open notify：" + bleDeviceAddress);
            return;
        }
        if (resultCallback == null) {
            throw new IllegalArgumentException("callback is null ");
        }
        if (!TextUtils.isEmpty(bleDeviceAddress) && device != null) {
            this.callback = resultCallback;
            this.device = device;
            this.deviceAddress = bleDeviceAddress;
            // reset() is called after the new target fields are stored and before enableNotify
            // opens the characteristic.
            this.reset();
            enableNotify();
            return;
        }
        resultCallback.onResult(false, new QuaririaException(QuaririaErrorCode.PARAMETER_WRONG));
    }
    
    /**
     * Calls release() first. It then clears the manager state and stops the regular notify
     * characteristic, but only for a non-null device with a non-empty address. The stop result is
     * only logged.
     */
    public final void stopNotify2(BleDevice2 device) {
        LogUtils.d("BleNotifyOpener", "start stop Notify");
        this.release();
        if (device != null && !TextUtils.isEmpty(device.getAddress())) {
            BleNotifyManager.getInstance().clear(device.getAddress());
            LogUtils.d("BleNotifyOpener",
                "stopNotify() result:" + BleNotifyUtil
                    .stopNotify(device, SDKConfigManager.getBleServiceUUID(),
                    SDKConfigManager.getBleCharacteristicNotifyUUID()));
        }
    }
    
    @Override
    public final void onRetry() {
        enableNotify();
    }
    
    @Override
    protected final int getMaxRetryCount() {
        // This retry limit belongs to the AsyncRetryHelper2 base. Whether callRetry still allows
        // an attempt under it is decided there.
        return 0;
    }
}
