/*
 * Holds a VIN and a result callback for reading slave module info. getMultiModuleRandom chooses a
 * PKI or non-PKI path from the vehicle's property via ConnectTool and passes it a two-byte
 * request. processMultiDevice splits a reply of at least 40 bytes into four SlaveDevice entries of
 * 10 bytes each and appends them to models.
 */
package com.quariria.nokeeu.key.multi.business.getter;

import com.quariria.nokeeu.key.business.connect.ConnectTool;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.key.multi.business.slave.model.SlaveDevice;

import java.util.ArrayList;
import java.util.List;

public class MultiConnectInfoGetter {
    private static final String TAG = "MultiConnectInfoGetter";

    private CallBack callBack;
    private List<SlaveDevice> models = new ArrayList<>();
    private String vin;

    public interface CallBack {
        void onGetSlaveInfoReturn(boolean result, List<SlaveDevice> slaveDevices);
    }

    public MultiConnectInfoGetter(String vin, CallBack callBack) {
        this.vin = vin;
        this.callBack = callBack;
    }

    public void getMultiModuleRandom(String vin) {
        byte[] randomC = {0x11, 0x00};
        // Looks the vehicle up by the method argument vin, not by the stored field.
        if (ConnectTool.isPKI(VehicleConnectManager.getInstance().get(vin).getVehicleProperty())) {
            multiPKIRandom(vin, randomC);
        } else {
            multiRandom(vin, randomC);
        }
    }

    private void multiRandom(String vin, byte[] randomC) {
    }

    private void multiPKIRandom(String vin, byte[] randomC) {
    }

    private void processMultiDevice(byte[] data) {
        // Creates a new list only if models is null. Otherwise entries from earlier calls are kept
        // and new ones are appended after them.
        if (models == null) {
            models = new ArrayList<>(4);
        }
        // Null or shorter data adds nothing. For example, 40 bytes gives slices 0-9, 10-19, 20-29
        // and 30-39, and any bytes past index 39 are ignored.
        if (data != null && data.length >= 40) {
            models.add(createSlaveModel(data, 0));
            models.add(createSlaveModel(data, 10));
            models.add(createSlaveModel(data, 20));
            models.add(createSlaveModel(data, 30));
        }

    }

    /**
     * Copies exactly 10 bytes starting at offset, so offset plus 10 must not exceed data.length.
     * Each device is tagged with the stored vin field.
     */
    private SlaveDevice createSlaveModel(byte[] data, int offset) {
        byte[] macBytes = new byte[10];
        System.arraycopy(data, offset, macBytes, 0, macBytes.length);
        SlaveDevice model = new SlaveDevice(vin, macBytes);
        LogUtils.i(TAG, "model = " + model.toString());
        return model;
    }
}
