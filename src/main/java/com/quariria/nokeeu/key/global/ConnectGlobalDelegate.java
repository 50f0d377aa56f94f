/*
 * Process-wide holder for the connection and warning listeners that the app registers.
 */
package com.quariria.nokeeu.key.global;

import com.quariria.key.compat.stone.business.listener.VehicleWarnListener;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.listener.VehicleConnectListener;

public class ConnectGlobalDelegate {

  private static final String TAG = "ConnectGlobalDelegate";
  private VehicleWarnListener vehicleWarnListener;
  private VehicleConnectListener vehicleConnectListener;

  /**
   * Holder idiom: the instance is created on the first getIns call, with class-init thread safety.
   */
  private static class Holder {

    private static final ConnectGlobalDelegate delegateInstance = new ConnectGlobalDelegate();
  }

  public static ConnectGlobalDelegate getIns() {

    return Holder.delegateInstance;
  }

  /**
   * When no listener is set, this logs an error and returns a new empty listener on every call, so
   * callers need no null check.
   */
  public VehicleConnectListener getVehicleConnectListener() {

    VehicleConnectListener vehicleConnectListener = this.vehicleConnectListener;
    if (vehicleConnectListener == null) {
      LogUtils.e(TAG, "App should set VehicleConnectLister");
      vehicleConnectListener = new VehicleConnectListener();
    }
    return vehicleConnectListener;
  }

  /**
   * Unlike the connection listener, this has no fallback and returns null until a listener is set.
   */
  public VehicleWarnListener getVehicleWarnListener() {

    return vehicleWarnListener;
  }

  public void setVehicleConnectListener(
      VehicleConnectListener vehicleConnectListener) {

    this.vehicleConnectListener = vehicleConnectListener;
  }

  public void setVehicleWarnListener(VehicleWarnListener vehicleWarnListener) {

    this.vehicleWarnListener = vehicleWarnListener;
  }
}
