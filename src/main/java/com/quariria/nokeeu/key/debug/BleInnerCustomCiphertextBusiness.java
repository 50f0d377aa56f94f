/*
 * Builds a calibrate-debug on/off parameter for one vehicle, identified by VIN, and routes it to a
 * PKI or a non-PKI ciphertext request path, depending on the vehicle's connection property. Both
 * path methods run the same guard sequence: a callback must be supplied, then the SDK init status
 * must be 0, then the vehicle connection status must be 0. Guard failures are reported through
 * StringHelper as error 1010 or 4006.
 */
package com.quariria.nokeeu.key.debug;

import com.quariria.nokeeu.key.ble.bean.send.BleInnerCustomCiphertextRequest;
import com.quariria.nokeeu.key.ble.bean.send.BlePKIInnerCustomCiphertextRequest;
import com.quariria.nokeeu.key.business.InitBusiness;
import com.quariria.nokeeu.key.business.connect.ConnectTool;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.callback.QuaririaCallback;

import app.util.StringHelper;

public class BleInnerCustomCiphertextBusiness {

  private static final String TAG = "BleInnerCustomCiphertextBusiness";
  /**
   * Eager singleton created at class load; the private constructor leaves getInstance as the only
   * way to get an instance.
   */
  private static BleInnerCustomCiphertextBusiness instance = new BleInnerCustomCiphertextBusiness();

  private BleInnerCustomCiphertextBusiness() {

  }

  public static BleInnerCustomCiphertextBusiness getInstance() {
    return instance;
  }

  private void setCiphertextBleConfig(String vin, BleInnerCustomCiphertextRequest data,
                                      QuaririaCallback callback) {
    // A null callback throws instead of reporting, because every other outcome in this method is
    // delivered through the callback.
    if (callback == null) {
      throw new IllegalArgumentException("You must set callback");
    }

    // The init check runs first and returns, so the per-VIN connection lookup is never reached
    // while init status is nonzero.
    if (InitBusiness.getInstance().getInitStatus() != 0) {
      StringHelper.INSTANCE.reportError(1010, callback);
      return;
    }

    if (VehicleConnectManager.getInstance().get(vin).getVehicleConnectionStatus(vin) != 0) {
      StringHelper.INSTANCE.reportError(4006, callback);
    }
  }

  /**
   * Same guard sequence as the non-PKI variant, applied to a PKI request.
   */
  private void setPKICiphertextBleConfig(String vin, BlePKIInnerCustomCiphertextRequest data,
                                         QuaririaCallback callback) {
    if (callback == null) {
      throw new IllegalArgumentException("You must set callback");
    }

    if (InitBusiness.getInstance().getInitStatus() != 0) {
      StringHelper.INSTANCE.reportError(1010, callback);
      return;
    }

    if (VehicleConnectManager.getInstance().get(vin).getVehicleConnectionStatus(vin) != 0) {
      StringHelper.INSTANCE.reportError(4006, callback);
    }
  }

  /**
   * Enabling picks sub-command 0x03 and disabling picks 0x04; both use the same trailing bytes, so
   * enable produces {0x03, 0x01, 0x00}.
   */
  public void enableCalibrateDebug(String vin, boolean enable, QuaririaCallback callback) {
    byte subCmd;
    byte[] param;
    if (enable) {
      subCmd = 0x03;
      param = new byte[]{subCmd, 0x01, 0x00};
    } else {
      subCmd = 0x04;
      param = new byte[]{subCmd, 0x01, 0x00};
    }


    // 判断车辆是否是PKI车型
    if (ConnectTool.isPKI(VehicleConnectManager.getInstance().get(vin).getVehicleProperty())) {
      // The PKI decision comes from the vehicle property held by the per-VIN connection object,
      // not from the request contents.
      BlePKIInnerCustomCiphertextRequest request = new BlePKIInnerCustomCiphertextRequest(vin,param);
      setPKICiphertextBleConfig(vin, request, callback);
    }else {
      BleInnerCustomCiphertextRequest request = new BleInnerCustomCiphertextRequest(vin,param);
      setCiphertextBleConfig(vin, request, callback);
    }
  }
}
