/*
 * Builder-style precondition checker. Each setter turns one check on and returns this, so calls
 * chain before onCheck. setVin both stores the VIN and enables the VIN check. onCheck runs the
 * enabled checks in the fixed order VIN, init, Bluetooth, network, and that order decides which
 * code a caller sees when several checks fail.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

import com.quariria.key.tools.NetTool;
import com.quariria.nokeeu.key.business.InitBusiness;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Checks a business call's preconditions; onCheck gives the first failure, or null.
 */
public class BizBaseChecker {
    private String vin;
    private boolean checkVin;
    private boolean checkInit;
    private boolean checkBLE;
    private boolean checkBleEnable;
    private boolean checkNet;

    public BizBaseChecker setVin(String vin) {
        this.vin = vin;
        this.checkVin = true;
        return this;
    }

    public BizBaseChecker setCheckInit(boolean checkInit) {
        this.checkInit = checkInit;
        return this;
    }

    public BizBaseChecker setCheckBLE(boolean checkBLE) {
        this.checkBLE = checkBLE;
        return this;
    }

    public BizBaseChecker setCheckBleEnable(boolean checkBleEnable) {
        this.checkBleEnable = checkBleEnable;
        return this;
    }

    public BizBaseChecker setCheckNet(boolean checkNet) {
        this.checkNet = checkNet;
        return this;
    }

    /**
     * 3000 for a missing vin, 1010 before init, 4001 without Bluetooth or with it off,
     * 4000 without a network.
     */
    public QuaririaException onCheck(Context context) {
        if (checkVin && TextUtils.isEmpty(vin)) {
            return new QuaririaException(3000);
        }
        if (checkInit && !InitBusiness.isInitSuccess()) {
            return new QuaririaException(1010);
        }
        // checkBLE and checkBleEnable run the same test. A null context, a missing Bluetooth
        // manager or adapter, or an adapter that is off all give 4001.
        if (checkBLE || checkBleEnable) {
            BluetoothManager manager = context == null ? null
                    : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            if (adapter == null) {
                return new QuaririaException(4001);
            }
            if (!adapter.isEnabled()) {
                return new QuaririaException(4001);
            }
        }
        // The network check runs last, so with Bluetooth off and no network the caller gets 4001
        // rather than 4000.
        if (checkNet && !NetTool.isNetOK(context)) {
            return new QuaririaException(4000);
        }
        return null;
    }
}
