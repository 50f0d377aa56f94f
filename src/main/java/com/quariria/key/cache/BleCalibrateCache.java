/*
 * Keeps one vehicle's BLE calibration data, BLE version, vehicle model, last written data and
 * calibration type in a shared singleton, persisted through SPHelper under keys ending in the
 * vehicle id. init reloads all five values when SPHelper's current vehicle id differs from the
 * cached one. Each setter also overwrites the cached vehicle id, so the next onSave writes every
 * current value under the keys of the vehicle id set last. needUploadCalibrateData compares the
 * current data with the last written data, using a rule chosen by the vehicle's BLE location type.
 */
package com.quariria.key.cache;

import android.content.Context;
import android.text.TextUtils;

import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.tools.SPHelper;

public class BleCalibrateCache extends BaseCache {
    private static BleCalibrateCache instance = new BleCalibrateCache();
    /**
     * Vehicle id.
     */
    private String vehicleId;
    /**
     * Simple calibrate data of the current vehicle
     */
    private String calibrateData;
    /**
     * Empty until reload. Afterwards it holds whatever SPHelper.getValue returns for the vehicle's
     * key.
     */
    private String bleVersion = "";
    private String vehicleModel = "";
    private String lastWriteData;
    /**
     * Defaults to 0. reload parses the stored string with default "0", and Integer.parseInt throws
     * NumberFormatException if the stored text is not an integer.
     */
    private int simpleCalibrateType = 0;

    private BleCalibrateCache() {

    }

    public static BleCalibrateCache getInstance() {
        return instance;
    }

    public String getBleVersion() {
        return bleVersion;
    }

    public String getCalibrateData() {
        return calibrateData;
    }

    public int getSimpleCalibrateType() {
        return simpleCalibrateType;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    /**
     * For location type 2, an upload is needed only when the data is non-empty and differs from
     * the last write. For other types, having no last write is enough. Example: data empty and
     * lastWriteData empty gives false for type 2 but true otherwise. Data "A" with lastWriteData
     * "A" gives false for both.
     */
    public boolean needUploadCalibrateData() {
        if (VehicleConnectManager2.getInstance().getConnector(vehicleId).loadVehicleProperty(vehicleId)
                .getConnectConfig().getBleLocationType() == 2) {
            return !TextUtils.isEmpty(calibrateData) && !calibrateData.equals(lastWriteData);
        } else {
            return TextUtils.isEmpty(lastWriteData) ||
                    (!TextUtils.isEmpty(calibrateData) && !calibrateData.equals(lastWriteData));
        }

    }

    @Override
    public void onSave(Context context) {
        // Keys are the prefix plus the vehicle id. A null vehicle id gives a key ending in "null"
        // through Java string concatenation.
        SPHelper.getIns(context).setValue("BleCalibrate_" + vehicleId, calibrateData);
        SPHelper.getIns(context).setValue("BleVersion_" + vehicleId, bleVersion);
        SPHelper.getIns(context).setValue("VehicleModel_" + vehicleId, vehicleModel);
        SPHelper.getIns(context).setValue("BleLastWrite_" + vehicleId, lastWriteData);
        SPHelper.getIns(context).setValue("BleCalibrateType_" + vehicleId, simpleCalibrateType);
    }

    public BleCalibrateCache setBleVersion(String vehicleId, String bleVersion) {
        this.vehicleId = vehicleId;
        this.bleVersion = bleVersion;
        return this;
    }

    public BleCalibrateCache setCalibrateData(String vehicleId, String data) {
        this.calibrateData = data;
        this.vehicleId = vehicleId;
        return this;
    }

    public BleCalibrateCache setLastWriteData(String vehicleId, String lastWriteData) {
        this.vehicleId = vehicleId;
        this.lastWriteData = lastWriteData;
        return this;
    }

    public BleCalibrateCache setVehicleModel(String vehicleId, String vehicleModel) {
        this.vehicleId = vehicleId;
        this.vehicleModel = vehicleModel;
        return this;
    }

    @Override
    public BleCalibrateCache init(Context context) {
        // A cached null vehicle id never matches, so the first init always reloads.
        if (SPHelper.getIns(context).getVehicleId().equals(vehicleId)) {
            return this;
        }
        return reload(context);
    }

    @Override
    protected BleCalibrateCache reload(Context context) {
        vehicleId = SPHelper.getIns(context).getVehicleId();
        calibrateData = SPHelper.getIns(context).getValue("BleCalibrate_" + vehicleId);
        bleVersion = SPHelper.getIns(context).getValue("BleVersion_" + vehicleId);
        vehicleModel = SPHelper.getIns(context).getValue("VehicleModel_" + vehicleId);
        lastWriteData = SPHelper.getIns(context).getValue("BleLastWrite_" + vehicleId);
        // Reads the type with a "0" fallback, so a vehicle with no saved type gets 0.
        simpleCalibrateType = Integer.parseInt(SPHelper.getIns(context).getValue("BleCalibrateType_" + vehicleId, "0"));
        return this;
    }

    /**
     * Unlike the two-argument overload, this one also replaces the calibration type.
     */
    public BleCalibrateCache setCalibrateData(String vehicleId, int simpleCalibrateType, String data) {
        this.calibrateData = data;
        this.vehicleId = vehicleId;
        this.simpleCalibrateType = simpleCalibrateType;
        return this;
    }

}
