/*
 * Caches BLE calibration data, the BLE version and the last data written, all for one vin. Each
 * value is stored under its own prefix plus the vin. init reloads only when the vin stored in
 * SPHelper differs from the cached one. Each setter also sets the vin, so onSave writes all three
 * values under that vin's keys. needUploadCalibrateData compares the calibration data with the
 * last data written.
 */
package com.quariria.nokeeu.key.cache;

import android.content.Context;
import android.text.TextUtils;

import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.tools.SPHelper;

/**
 * 蓝牙校准的缓存处理
 * */

public class BleCalibrateCache extends BaseCache {

    private static BleCalibrateCache instance = new BleCalibrateCache();

    private String calibrateData;
    private String bleVersion;
    private String lastWriteData;
    private String vin;

    public static BleCalibrateCache getInstance(){
        return instance;
    }

    private BleCalibrateCache(){

    }

    public String getBleVersion() {
        return bleVersion;
    }

    public String getCalibrateData() {
        return calibrateData;
    }

    /**
     * For location type 2, upload only when calibration data exists and differs from the last
     * write. Other types also upload when nothing has been written yet. For example, with both
     * values empty, type 2 gives false and any other type gives true.
     */
    public boolean needUploadCalibrateData(){
        int type = SDKConfigManager.getBleLocationType();
        if (type == 2){
            return !TextUtils.isEmpty(calibrateData) && !calibrateData.equals(lastWriteData);
        }
        return TextUtils.isEmpty(lastWriteData) || (!TextUtils.isEmpty(calibrateData) && !calibrateData.equals(lastWriteData));
    }

    public void onSave(Context context){
        SPHelper.getIns(context).setValue(new StringBuilder().append("BleCalibrate_").append(vin).toString(),calibrateData);
        SPHelper.getIns(context).setValue(new StringBuilder().append("BleVersion_").append(vin).toString(),bleVersion);
        SPHelper.getIns(context).setValue(new StringBuilder().append("BleLastWrite_").append(vin).toString(),lastWriteData);
    }

    /**
     * Every setter retargets the vin for all three fields. A setter called with a new vin makes
     * onSave write the older values under the new vin's keys too.
     */
    public BleCalibrateCache setBleVersion(String vin,String bleVersion) {
        this.vin = vin;
        this.bleVersion = bleVersion;
        return this;
    }

    public BleCalibrateCache setCalibrateData(String vin,String calibrateData) {
        this.calibrateData = calibrateData;
        this.vin = vin;
        return this;
    }

    public BleCalibrateCache setLastWriteData(String vin,String lastWriteData) {
        this.vin = vin;
        this.lastWriteData = lastWriteData;
        return this;
    }

    @Override
    public BleCalibrateCache init(Context context) {
        // The stored vin is the left side of equals, so a cached vin of null simply does not match
        // and causes a reload.
        if (SPHelper.getIns(context).getVinNO().equals(vin)){
            return this;
        }
        return reload(context);
    }

    @Override
    protected BleCalibrateCache reload(Context context) {
        // The vin is read first because the three keys below are built from it.
        this.vin = SPHelper.getIns(context).getVinNO();
        this.calibrateData = SPHelper.getIns(context).getValue(new StringBuilder().append("BleCalibrate_").append(vin).toString());
        this.bleVersion = SPHelper.getIns(context).getValue(new StringBuilder().append("BleVersion_").append(vin).toString());
        this.lastWriteData = SPHelper.getIns(context).getValue(new StringBuilder().append("BleLastWrite_").append(vin).toString());
        return this;
    }
}
