/*
 * Times the steps of reaching a vehicle and broadcasts each duration in a StatisticsTimeModel
 * tagged with a step type number. Each process method measures from a timestamp set by an earlier
 * call, so call order matters. The scan chain is startScan, then scan success (type 1), then BLE
 * connection (type 2). The auth chain is startAuth, then authorisation (3), then session (4)
 * measured from the end of authorisation, then advertise (8) measured from the session. If the
 * earlier call never ran, its field is 0 and the duration equals the current epoch time.
 */
package com.quariria.nokeeu.key.components.dependence.analytics.helper;

import android.content.Intent;

import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.multi.business.StatisticsTimeModel;

//埋点工具类
public abstract class BaseAnalyticsHelper {


    private long timeSession;
    private long startAuth;
    private long timeAuth;
    private long timeScanSuccess;
    private long timeBleConnected;
    private long timeStartScan;
    private long advertiseTime;
    /**
     * Empty until startConnectVehicle or startEnableVehicle sets it to the current millis as a
     * decimal string; each call replaces it.
     */
    private String sessionId = "";
    private static String KEY_TIME_TYPE = "time_type";
    private static String KEY_TIME_VALUE = "time_value";

    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 记录原始广播用时
     *
     * @param vin
     */
    public void processAdvertiseTime(String vin) {
        long timeAdvertise = System.currentTimeMillis();
        long dur = System.currentTimeMillis() - timeSession;
        processUseTime(dur, 8);
    }

    /**
     * 记录授权用时
     *
     * @param vin
     */
    public void processAuthUsedTime(String vin) {
        timeAuth = System.currentTimeMillis();
        // Example: startAuth at 1000 ms and this call at 1450 ms broadcast 450 with type 3.
        long dur = timeAuth - startAuth;
        processUseTime(dur, 3);
    }

    /**
     * 记录BLE连接用时
     *
     * @param vin
     */
    public void processBleConnectUsedTime(String vin) {
        timeBleConnected = System.currentTimeMillis();
        long dur = timeBleConnected - timeScanSuccess;
        processUseTime(dur, 2);
    }

    /**
     * 记录配对用时
     *
     * @param vin
     */
    public void processBlePairUsedTime(String vin) {
        long timeBlePair = System.currentTimeMillis();
    }

    public void processDisconnect() {
        // A disconnect is sent as type 9 with zero duration.
        processUseTime(0, 9);
    }

    /**
     * 记录扫描成功用时
     *
     * @param name 蓝牙名称
     * @param vin
     */
    public void processScanUsedTime(String name, String vin) {
        timeScanSuccess = System.currentTimeMillis();
        long dur = timeScanSuccess - timeStartScan;
        processUseTime(dur, 1);
    }

    /**
     * 记录session用时
     *
     * @param type
     */
    public void processSessionUsedTime(String type) {
        timeSession = System.currentTimeMillis();
        long dur = timeSession - timeAuth;
        processUseTime(dur, 4);
    }

    public void processUseTime(long useTime, int type) {
        // Each duration goes out as an app broadcast through SDKContext, with the model under the
        // extra key use_time.
        StatisticsTimeModel statisticsTimeModel = new StatisticsTimeModel(type, useTime);
        Intent intent = new Intent();
        intent.setAction(StatisticsTimeModel.KEY_SEND_TIME_ACTION);
        intent.putExtra("use_time", statisticsTimeModel);
        SDKContext.get().sendBroadcast(intent);
    }

    /**
     * 记录vehicle连接用时
     *
     * @param type
     */
    public void processVehicleConnectUsedTime(String type) {
        long timeVehicleConnect = System.currentTimeMillis();
        // Measured from startScan, so it spans scanning, connection and any steps that ran between
        // them.
        long dur = System.currentTimeMillis() - timeStartScan;
        processUseTime(dur, 5);
    }


    public void startAuth() {
        startAuth = System.currentTimeMillis();
    }

    public void startConnectVehicle() {
        String sessionId = String.valueOf(System.currentTimeMillis());
        setSessionId(sessionId);
    }

    public void startEnableVehicle() {
        String sessionId = String.valueOf(System.currentTimeMillis());
        setSessionId(sessionId);
    }

    /**
     * 扫描开始事件
     *
     * @param vin
     */
    public void startScan(String vin) {
        timeStartScan = System.currentTimeMillis();
    }

    public abstract void addSessionExecuteEvent(String vehicleVIN, String appId, String userId, String totalUseTime, String sessionToken);


}
