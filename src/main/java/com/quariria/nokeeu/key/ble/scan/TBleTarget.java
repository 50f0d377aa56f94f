/*
 * Describes one scan target: brand, vin, address and name to match, a timeout, and a callback, all
 * built with Builder. The presenter calls onScanRoundStart, then onMatch for each scan result,
 * then onScanRoundOver at the end of each round. A target that has matched never times out.
 * Otherwise, once the time since startScanTime exceeds scanTimeout, hasTimeout is set and
 * callTimeout reports 201. A match neither stops scanning nor removes the target, so the callback
 * can fire for each matching result.
 */
package com.quariria.nokeeu.key.ble.scan;

import com.quariria.key.ble.scan.TScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.DKString;
import com.quariria.nokeeu.key.util.DLog;
import com.quariria.nokeeu.key.util.TextUtils;

public class TBleTarget {
    private static final String TAG = "TBleTarget";

    /**
     * Set when the target is built, so the timeout counts from creation, not from the first round.
     */
    private long startScanTime = System.currentTimeMillis();
    private boolean hasMatched;
    private boolean hasTimeout;

    /**
     * 扫描目标类型
     */
    private int type;

    /**
     * VIN
     */
    private String vin;
    /**
     * 车辆品牌
     */
    private String brand;

    /**
     * 扫描的蓝牙地址
     */
    private String address;
    /**
     * 扫描的蓝牙名称
     */
    private String name;

    /**
     * 扫描超时时间
     */
    private long scanTimeout;

    /**
     * 扫描回调
     */
    private TScanCallback callback;


    private TBleTarget() {
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        // Type 1 becomes "vehicle, ", type 2 "pile, ", any other type nothing. For example, type 1
        // with brand B and address A gives "Scan Target : vehicle, B, A, ".
        StringBuilder des = new StringBuilder("Scan Target : ").append(type == 1 ? "vehicle, ":
                ( type == 2 ? "pile, " : ""));

            des.append(TextUtils.isNotEmpty(brand) ? brand + ", " : "")
                    .append(TextUtils.isNotEmpty(vin) ? DKString.captchaString(vin) + ", " : "")
                    .append(TextUtils.isNotEmpty(address) ? address + ", " : "")
                    .append(TextUtils.isNotEmpty(name) ? name + ", " : "");


        return des.toString();
    }

    public String getVin() {
        return vin;
    }

    boolean isHasTimeout() {
        return hasTimeout;
    }

    private void resetStartScanTime() {
        this.startScanTime = System.currentTimeMillis();
    }

    /**
     * 判断是否是相同 扫描目标
     */
    boolean isSame(TBleTarget other) {
        // Targets are equal when their descriptions are equal; callback, timeout and start time
        // are not compared.
        if (other == null) return false;
        String thisDesc = getDescription();
        String otherDesc = other.getDescription();
        return thisDesc.equals(otherDesc);
    }

    void onMatch(ScanResult result) {
        BluetoothDevice bluetoothDevice = result.getDevice();
        // A brand is required; a target without a brand never matches.
        if(android.text.TextUtils.isEmpty(brand)){
            LogUtils.e(TAG,"brand is null !!");
            return ;
        }
        if (bluetoothDevice == null || android.text.TextUtils.isEmpty(bluetoothDevice.getName())) {
            LogUtils.e(TAG, "device or device's name is null !!");
            return;
        }

        // A device matches by address (ignoring case), by its exact name, or by a name that
        // carries the vin.
        String deviceName = bluetoothDevice.getName();
        boolean addressMatch = TextUtils.isNotEmpty(address) && address.equalsIgnoreCase(bluetoothDevice.getAddress());
        boolean nameMatch = TextUtils.isNotEmpty(name) && name.equals(deviceName);
        // For example, vin "ABC123" matches a device named "KEY_ABC123", whatever its address.
        boolean vinMatch = TextUtils.isNotEmpty(vin) && deviceName.contains(vin);
        if (addressMatch || nameMatch || vinMatch) {
            onScanResult(result);
        }
    }

    private void onScanResult(ScanResult result) {
        // Set even when there is no callback, so a target that has matched can no longer time out.
        hasMatched = true;
        if (callback != null) {
            callback.onScanResult(result);
        } else {
            DLog.d(TAG, "扫描到设备，但是无回调~~~");
        }

    }

    void onScanFailed(int errCode) {
        if (callback != null) {
            callback.onScanFailed(errCode);
        }
    }

    void onScanRoundOver() {
        if(hasMatched) return;
        // A timeout of zero or less turns off timing out entirely.
        if(scanTimeout <=0) return;
        long invalidTime = System.currentTimeMillis() - startScanTime;
        // The check runs only at round ends, about every 12 s. With a 30000 ms timeout and an
        // immediate first round, the timeout is noticed near 34 s, not at 30 s.
        if (invalidTime > scanTimeout) {
            hasTimeout = true;
        }
    }

    void onScanRoundStart() {
        if(startScanTime == 0){
            resetStartScanTime();
        }
        DLog.d(TAG, "onScanRoundStart");
    }

    void callTimeout() {
        if (callback != null) {
            // 201 marks a scan timeout for the callback, apart from the 101–103 start failures.
            callback.onScanFailed(201);
        }
    }


    /**
     * Performs no validation. A target built without a brand never matches, and mac becomes the
     * target's address.
     */
    public static class Builder {
        private int type;
        private String brand;
        private String mac;
        private String name;
        private String vin;
        private long scanTimeout;
        private TScanCallback callback;

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setCallback(TScanCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setScanTimeout(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setVin(String vin) {
            this.vin = vin;
            return this;
        }

        public TBleTarget create() {
            // Each call returns a new, independent target with its own start time.
            TBleTarget bleTarget = new TBleTarget();
            bleTarget.type = this.type;
            bleTarget.brand = this.brand;
            bleTarget.vin = this.vin;
            bleTarget.address = this.mac;
            bleTarget.name = this.name;
            bleTarget.scanTimeout = this.scanTimeout;
            bleTarget.callback = this.callback;

            return bleTarget;
        }
    }


}
