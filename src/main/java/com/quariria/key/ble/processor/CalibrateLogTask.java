/*
 * Handles payloads that the vehicle sends on the BLE path. As a Runnable it forwards a calibration
 * result to the calibration log callback held by SettingDelegate. Two static helpers parse
 * notification payloads made of records: one type byte, a length read by ByteTools.getShort at the
 * next position, then that many value bytes. The helpers differ in where parsing starts and which
 * types they act on. Both catch every exception and only print it, so malformed data ends parsing
 * without reaching the caller.
 */
package com.quariria.key.ble.processor;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.recv.BleInnerCalibrateResultResponse;
import com.quariria.key.ble.bean.send.BleNotificationResponse;
import com.quariria.key.ble.bean.send.BlePowerSaveModelResponse;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.global.ConnectVehicleDelegate;
import com.quariria.key.global.SettingDelegate;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.util.TextUtils;

@SuppressWarnings("WeakerAccess, unused")
public final class CalibrateLogTask implements Runnable {
    private BleInnerCalibrateResultResponse response;
    private String vehicleId;

    public CalibrateLogTask(String vehicleId, BleInnerCalibrateResultResponse response) {
        this.response = response;
        this.vehicleId = vehicleId;
    }

    @Override
    public final void run() {
        // Does nothing for a task built without a response. Otherwise the callback runs on
        // whichever thread executes this task, which is a fresh thread when ResponseRouter starts
        // it.
        if (response == null) {
            return;
        }

        /*
         * 回调上层设置的矫正日志监听
         */
        SettingDelegate.getIns().getCalibrateLogCallback().onCalibrateLogReceived(vehicleId, response);
    }

    /**
     * Type 1 reports the power-save state to the default vehicle listener, true when the first
     * value byte is 1, and marks that vehicle's connector for forced disconnect. Types 2 and 3
     * send analytics events, and other types log the whole payload.
     */
    public static void handleNotification(final String vehicleId, BleNotificationResponse bleNotificationResponse) {
        try {
            if (bleNotificationResponse.getNotificationData() == null || bleNotificationResponse.getNotificationData().length <= 0) {
                LogUtils.e("VehicleNotificationProcessor", new Exception("车辆返回的节电模式为空或解析失败"));
                return;
            }

            // An empty vehicle id returns without logging, unlike the data checks around it.
            if (!TextUtils.isNotEmpty(vehicleId)) {
                return;
            }

            byte[] notificationData = bleNotificationResponse.getNotificationData();

            // Fewer than four bytes cannot hold the three-byte record header plus a value byte, so
            // the payload is logged in hex and dropped.
            if (notificationData == null || notificationData.length < 4) {
                LogUtils.i("VehicleNotificationProcessor", "节电模式数据有误：" + ByteTools.hexBytes2String(notificationData));
                return;
            }

            /*解析数据的顺序*/
            int cursor = 0;
            // For a length L read at cursor+1, the value starts at cursor+3 and the next record at
            // cursor+3+L. A length running past the array makes arraycopy throw, which the outer
            // catch absorbs and which ends parsing.
            while (cursor < notificationData.length) {
                byte type = notificationData[cursor];//类型
                int length = ByteTools.getShort(notificationData, cursor + 1);
                byte[] bytes = new byte[length];

                System.arraycopy(notificationData, cursor + 3, bytes, 0, bytes.length);
                cursor += 3 + length;

                if (type == 1) {
                    // The return value is unused; only the call's effect for this id happens
                    // before the connector lookup below.
                    VehicleConnectManager2.getInstance().getOrCreate(vehicleId);
                        /*通知上层节电模式状态*/
                    boolean state = bytes[0] == 1;
                    ConnectVehicleDelegate.getInstance().getDefaultVehicleListener().onEnterPowerSafeMode(vehicleId, state);
                    BleStateDispatcher.getInstance().getConnector(vehicleId).setForceDisconnect(true);

                    LogUtils.i("VehicleNotificationProcessor", "0019 Type jie dian:" + ByteTools.byteToInt(type));

                } else if (type == 2) {

                    // The returned instance is ignored; the report goes through the static
                    // AnalyticsEvents method.
                    AnalyticsManager.getInstance();
                    AnalyticsEvents.reportVehicleNotification(vehicleId);
                    LogUtils.i("VehicleNotificationProcessor", "0019 Type pe:" + ByteTools.byteToInt(type));

                } else if (type == 3) {

                    AnalyticsManager.getInstance();
                    AnalyticsEvents.reportVehicleNotificationAck(vehicleId);
                    LogUtils.i("VehicleNotificationProcessor", "0019 Type ps:" + ByteTools.byteToInt(type));

                } else {
                    // Logs the full payload rather than the current record, so each unknown record
                    // in one payload repeats the same dump.
                    LogUtils.i("VehicleNotificationProcessor", "0019 :" + "0x" + ByteTools.hexBytes2String(notificationData));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Parsing starts at offset 2, so the first two bytes are skipped. Only type 2 records have an
     * effect: a first value byte of 0 asks the vehicle's connector to re-authenticate, while other
     * values and types are read past.
     */
    public static void handlePowerSaveModel(final String vehicleId, BlePowerSaveModelResponse proto) {

        try {

            if (proto.getNotificationData() == null || proto.getNotificationData().length <= 0) {
                LogUtils.e("VehicleNotificationProcessor", new Exception("车辆返回的节电模式为空或解析失败"));
                return;
            }

            byte[] notificationData = proto.getNotificationData();

            // Null was already rejected above, so only the four-byte minimum can stop parsing
            // here.
            if (notificationData == null || notificationData.length < 4) {
                LogUtils.i("VehicleNotificationProcessor", "节电模式数据有误：" + ByteTools.hexBytes2String(notificationData));
                return;
            }

            LogUtils.i("VehicleNotificationProcessor", "节电通知数据解密结果：" + ByteTools.hexBytes2String(notificationData));

            /*解析数据的顺序*/
            int cursor = 2;
            while (cursor < notificationData.length) {
                byte type = notificationData[cursor];//类型
                int length = ByteTools.getShort(notificationData, cursor + 1);
                byte[] bytes = new byte[length];

                System.arraycopy(notificationData, cursor + 3, bytes, 0, bytes.length);
                cursor += 3 + length;

                if (type == 2) {

                    if (bytes[0] == 0) {
                        ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId)).reAuth(vehicleId);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public CalibrateLogTask() {
    }

}
