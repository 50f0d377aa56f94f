/*
 * Keeps one shared instance that tells a connected vehicle over BLE when the phone battery is low.
 * Callers store the level with setBatteryLevel and then call notifyLowBattery. The notified flag
 * is set true by a successful write or response and false by a failure. It stops passive calls
 * from resending once a send has succeeded, while a call marked active sends regardless.
 */
package com.quariria.key.business.auth;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.send.MobileInfoSendRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.factory.BleServiceFactory;

/**
 * @Description 电池电量变化业务
 */
public final class BatteryChangeBusiness {

    /**
     * Eagerly created singleton, so every caller shares the same notified flag and battery level.
     */
    private static BatteryChangeBusiness instance = new BatteryChangeBusiness();

    /**
     * Once true, passive calls return early. It stays true until a failure callback or
     * setNotified(false) clears it.
     */
    private boolean notified = false;

    /**
     * Defaults to 0, which is outside the 1 to 20 range that triggers a send, so nothing goes out
     * before a level is set.
     */
    private int batteryLevel;

    private BatteryChangeBusiness() {

    }

    public static BatteryChangeBusiness getInstance() {
        return instance;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * 手机电量变化时通知车端
     *
     * @param vehicleId vehicleId
     * @param device device
     * @param isActiveCall true：忽略已通知状态，仍然发送
     */
    public void notifyLowBattery(final String vehicleId, final BleDevice2 device, boolean isActiveCall) {
        // Any connection status other than 0 returns without sending and leaves notified
        // unchanged.
        if (QuaririaSecureKeyManager.getInstance().getVehicleConnectionStatus(vehicleId) != 0) {
            // 车辆没有连接上则不进行后续操作
            return;
        }
        if (notified && !isActiveCall) {
            return;
        }
        // 电量不大于20且大于0并且设备类型不是OTA时，调用发送电量接口。
        if (batteryLevel <= 20 && batteryLevel > 0 && !device.getDeviceType()
                .startsWith("OTA")) {
            // Reached only for levels 1 to 20 inclusive on a non-OTA device: 15 or 20 sends, while
            // 0 or 21 does not.
            LogUtils.i("BatteryChangeBusiness", "------------------  开始通知车端手机已进入低电量 ----------------------------");
            // Only the vehicle id is set on the request.
            final MobileInfoSendRequest mobileInfoSendRequest = new MobileInfoSendRequest();
            mobileInfoSendRequest.setVehicleId(vehicleId);

            ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId))
                    .send(device, mobileInfoSendRequest, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            LogUtils.i("BatteryChangeBusiness", "发送电量数据成功 ");
                            // The write callback and the response callback both set notified, so
                            // either one counts as a confirmed send.
                            BatteryChangeBusiness.getInstance().setNotified(true);
                        }

                        @Override
                        public void onWriteFailure(BleWriteException exception) {
                            // Calls the enclosing instance's setter, which is the same singleton
                            // the other callbacks reach through getInstance.
                            setNotified(false);
                        }
                    }, new DataCallback() {
                @Override
                public void onResponse(Object response, BleWholeProtocol originalResponse) {
                    LogUtils.i("BatteryChangeBusiness", "发送电量数据成功 ");
                    BatteryChangeBusiness.getInstance().setNotified(true);
                }

                @Override
                public void onError(BleException2 exception) {
                    BatteryChangeBusiness.getInstance().setNotified(false);
                }
            });
        }
    }
}
