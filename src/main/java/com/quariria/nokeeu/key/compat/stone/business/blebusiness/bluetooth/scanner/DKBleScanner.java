/*
 * Runs BLE scanning in repeating periods and reports devices through DKScanCallback. startScan
 * checks the adapter, Bluetooth state, BLE support and callback, then calls executeScan, which a
 * subclass extends to start the platform scan while the base posts the period timer and calls
 * onStart. When the period ends, stopScan posts startScan again 1000 ms later, so with the default
 * 10000 ms period a new cycle begins about 11 s after the previous one. cancelScan removes both
 * pending posts, which ends the loop, and Builder sets the options and always produces a
 * DKBleScannerLollipop.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quariria.nokeeu.key.compat.stone.business.blebusiness.bluetooth.model.DKBleDevice;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.BleTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *  开始扫描 间隔时间  回调结果执行时间
 */
public abstract class DKBleScanner {


    private String deviceAddress = "";
    private String[] deviceNames;

    /**
     * Scan period in milliseconds; each post in startTimeDown waits this long before stopScan
     * runs.
     */
    private long mScanPeriod = 10000L;//10秒一个周期

    private DKScanCallback scanCallback;

    private WeakReference<Context> weakContext;

    BluetoothAdapter bluetoothAdapter;

    /**
     * Bound to the looper of the constructing thread, so the period timer fires on that thread,
     * whereas restarts go through the main looper.
     */
    private Handler handler;

    DKBleScanner(Context context){
        this.weakContext = new WeakReference<>(context);
        this.bluetoothAdapter = getBluetoothAdapter(context);
        this.handler = new Handler(Looper.myLooper());
    }


    /**
     * 校验手机相关设备
     * @return
     */
    private String checkScanner(){
        // The adapter is fetched again when the constructor got none, so a later start can succeed
        // once the service returns one.
        if(null == bluetoothAdapter){
            bluetoothAdapter = getBluetoothAdapter(weakContext.get());
        }
        if (null == bluetoothAdapter) {
            return "设备没有蓝牙";
        }
        if (!bluetoothAdapter.isEnabled()) {
            return "蓝牙未开启，请打开设备的蓝牙";
        }
        if(!BleTool.isBleSupport(weakContext.get())){
            return "不支持低功耗蓝牙";
        }
        // Checks run in this order and the first failure wins, so with Bluetooth off and no
        // callback set the message is the Bluetooth one; an empty string means ready.
        if(null == scanCallback){
            return "需要设置扫描结果回调";
        }
        return "";
    }

    /**
     * 初始化蓝牙设备
     *
     * @param context
     * @return
     */
    private BluetoothAdapter getBluetoothAdapter(Context context) {
        // Returns null when the system Bluetooth service is unavailable, which checkScanner
        // reports as no Bluetooth.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return null;
        }
        return bluetoothManager.getAdapter();
    }

    private void setDeviceAddress(String address) {
        this.deviceAddress = address;
    }

    private void setDeviceName(String... deviceName) {
        this.deviceNames = deviceName;
    }

    private void setScanCallback(DKScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    private void setScanPeriod(long mScanPeriod) {
        this.mScanPeriod = mScanPeriod;
    }


    public interface DKScanCallback{
         void onScanning(DKBleDevice device);//通知扫描过程
         void onStart();//开始扫描
         void onFinished();//周期结束
         void onFail(String errorMsg);//扫描异常

    }

    /**
     * Fires at the end of each period; stopScan is overridable, so a subclass can also stop its
     * platform scan here.
     */
    private Runnable scannerRunnable = new Runnable() {
        @Override
        public void run() {
            //时间间隔到，停止扫描，发起下一个周期的扫描动作
            stopScan();
        }
    };

    private final Handler restartHandler = new Handler(Looper.getMainLooper());

    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(this,"扫描器开启下一个扫描周期");
            startScan();
        }
    };

    private void startTimeDown(){
        handler.postDelayed(scannerRunnable,mScanPeriod);
    }



    /**
     * Subclasses call this first and then start their scan; the base only arms the period timer
     * and notifies onStart.
     */
    protected void executeScan(String... deviceNames){
        startTimeDown();
        if(null != scanCallback){
            scanCallback.onStart();
        }
    }


    protected void onScanning(DKBleDevice device){
        scanCallback.onScanning(device);
    }

    /**
     * 把外部传入进来的设备名称整理成高低扫描的配置信息
     *
     * @param deviceNames
     * @return
     */
    List<ScanFilter> getFilterList(String... deviceNames) {
        List<ScanFilter> scanFilterList = new ArrayList<>();
        // Null or empty names are skipped, so {"A", "", null} yields a single filter and no names
        // yields an empty list, which the Lollipop scanner treats as an unfiltered scan.
        if (null != deviceNames) {
            for (String name : deviceNames) {
                if (!TextUtils.isEmpty(name)) {
                    ScanFilter.Builder builder = new ScanFilter.Builder();
                    builder.setDeviceName(name);
                    scanFilterList.add(builder.build());
                }
            }
        }
        return scanFilterList;
    }

    /**
     * 生成高低功耗扫描配置信息
     *
     * @return
     */
    ScanSettings getScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // Low latency trades power for faster discovery; the match and callback settings need API
        // 23 and setLegacy(true), which limits results to legacy advertisements, needs API 26,
        // hence the version checks.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.M) {
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        if (sdkInt >= Build.VERSION_CODES.O) {
            builder.setLegacy(true);
        }
        return builder.build();
    }

    public  void startScan(){
        // A non-empty message means the scan cannot start; with a callback set, onFail receives it
        // and nothing is started or timed.
        String errorMsg = checkScanner();
        if(!TextUtils.isEmpty(errorMsg)){
            if(null != scanCallback){
                scanCallback.onFail(errorMsg);
                return;
            }
        }
        LogUtils.i(this,"开始扫描设备: ");
        executeScan(deviceNames);
    }


    /**
     * 内部主动停止扫描调用
     */
    protected void stopScan(){
        LogUtils.i(this,"扫描周期到，内部停止扫描");
        // The restart is posted on a main-looper Handler, which cancelScan also clears. startScan
        // runs again after 1000 ms.
        restartHandler.postDelayed(restartRunnable,1000);
        //继续启动下一次扫描
    }

    /**
     * 外部调用停止扫描
     */
    public void cancelScan(){
        // This removes the pending period timer and any pending restart. Subclasses stop the
        // platform scan themselves.
        handler.removeCallbacks(scannerRunnable);
        restartHandler.removeCallbacks(restartRunnable);
        LogUtils.i(this,"外部调用停止扫描，不再开启新到扫描周期");
    }
    /**
     * Reports the end of a scan to the callback; subclasses stop their platform scan before
     * calling this.
     */
    protected void onScanFinished(){
        LogUtils.i(this,"扫描结束了");
        scanCallback.onFinished();
    }

    public static class Builder{
        private String[] deviceName;
        private String deviceAddress;
        private long scanPeriod = 10000L;

        private Context context;
        private DKScanCallback callback;

        public Builder(){
        }

        public Builder setContext(Context context){
            this.context = context;
            return this;
        }
        public Builder setDeviceName(String... deviceName){
            this.deviceName = deviceName;
            return this;
        }

        public Builder setDeviceAddress(String deviceAddress){
            this.deviceAddress = deviceAddress;
            return this;
        }

        public Builder setScanPeriod(long scanPeriod){
            this.scanPeriod = scanPeriod;
            return this;
        }

        public Builder setCallback(DKScanCallback callback){
            this.callback = callback;
            return this;
        }

        /**
         * Copies each Builder value onto the scanner through its private setters; a context is
         * needed because the constructor looks up the Bluetooth service from it.
         */
        public DKBleScanner build(){
            DKBleScanner dkBleScanner = new DKBleScannerLollipop(context);
            dkBleScanner.setScanPeriod(scanPeriod);
            dkBleScanner.setScanCallback(callback);
            dkBleScanner.setDeviceName(deviceName);
            dkBleScanner.setDeviceAddress(deviceAddress);
            return dkBleScanner;
        }
    }
}
