/*
 * Relays vehicle connection events to the listener the app registers. SDK code fetches the fixed
 * default listener and calls its methods. For each event, the main-queue flag in QuaririaSdkConfig
 * decides whether it is posted through MainHandler or handed straight to the app's listener. The
 * app's listener is looked up only when an event is delivered, so a listener set after an event
 * was posted still receives it. With no listener set, an empty base listener takes the event after
 * an error is logged.
 */
package com.quariria.key.global;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.listener.QuaririaConnectVehicleListener;
import com.quariria.key.tools.MainHandler;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide relay to the app's QuaririaConnectVehicleListener; the instance is created eagerly
 * when the class loads.
 */
public final class ConnectVehicleDelegate {
  /**
   * Created eagerly at class load, so getInstance never returns null and no locking is needed.
   */
  private static ConnectVehicleDelegate instance = new ConnectVehicleDelegate();

  private QuaririaConnectVehicleListener defaultVehicleListener;

  private ConnectVehicleDelegate() {
    // Built once and never replaced, so every caller of getDefaultVehicleListener shares this same
    // relay object.
    this.defaultVehicleListener =
        new QuaririaConnectVehicleListener() {

          @Override
          public final void onConnectVehicleSuccess(String vin) {
            // The flag is read again for every event, so changing the config affects the next
            // event without rebuilding anything.
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              // Only vin is captured; the target listener is resolved when the posted runnable
              // runs, not when the event is posted.
              MainHandler.getInstance().post(() -> dispatchConnectVehicleSuccess(vin));
              return;
            }

            getVehicleListener().onConnectVehicleSuccess(vin);
          }

          @Override
          public final void onFailToConnectVehicle(String vin, int errorCode) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              MainHandler.getInstance().post(() -> dispatchFailToConnectVehicle(vin, errorCode));
              return;
            }

            getVehicleListener().onFailToConnectVehicle(vin, errorCode);
          }

          @Override
          public final void onDisconnectVehicle(String vin, int reason) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              MainHandler.getInstance().post(() -> dispatchDisconnectVehicle(vin, reason));
              return;
            }

            getVehicleListener().onDisconnectVehicle(vin, reason);
          }

          @Override
          public final void onReceiveVehicleWarning(String vin, List<Integer> warnings) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              // The list reference is captured rather than copied here, so the app receives the
              // same list object the caller passed in.
              MainHandler.getInstance().post(() -> dispatchReceiveVehicleWarning(vin, warnings));
              return;
            }

            getVehicleListener().onReceiveVehicleWarning(vin, warnings);
          }

          @Override
          public final void onEnterPowerSafeMode(String vin, boolean isEnter) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              MainHandler.getInstance().post(() -> dispatchEnterPowerSafeMode(vin, isEnter));
              return;
            }

            getVehicleListener().onEnterPowerSafeMode(vin, isEnter);
          }

          @Override
          public final void onReceiveDataFromPeripheral(String vin, byte[] bytes) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              // The byte array is captured by reference, so the app sees its contents as they are
              // when the runnable runs, not when it was posted.
              MainHandler.getInstance().post(() -> dispatchReceiveDataFromPeripheral(vin, bytes));
              return;
            }

            getVehicleListener().onReceiveDataFromPeripheral(vin, bytes);
          }

          @Override
          public final void onReceiveVehicleStatusData(String vin, byte[] bytes) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              MainHandler.getInstance().post(() -> dispatchReceiveVehicleStatusData(vin, bytes));
              return;
            }

            getVehicleListener().onReceiveVehicleStatusData(vin, bytes);
          }

          @Override
          public final void onReceiveVehicleInfo(
              String vin, HashMap<String, Object> vehicleBasicInfo) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              MainHandler.getInstance()
                  .post(() -> dispatchReceiveVehicleInfo(vin, vehicleBasicInfo));
              return;
            }

            getVehicleListener().onReceiveVehicleInfo(vin, vehicleBasicInfo);
          }

          @Override
          public final void onReceiveCalibrationRequest(String vin) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              MainHandler.getInstance().post(() -> dispatchReceiveCalibrationRequest(vin));
              return;
            }

            getVehicleListener().onReceiveCalibrationRequest(vin);
          }

          // The dispatch helpers give the posted lambdas a single call that resolves the listener
          // through getVehicleListener at run time.
          private void dispatchReceiveCalibrationRequest(String vin) {
            getVehicleListener().onReceiveCalibrationRequest(vin);
          }

          private void dispatchReceiveVehicleInfo(
              String vin, HashMap<String, Object> vehicleBasicInfo) {
            getVehicleListener().onReceiveVehicleInfo(vin, vehicleBasicInfo);
          }

          private void dispatchReceiveVehicleStatusData(String vin, byte[] bytes) {
            getVehicleListener().onReceiveVehicleStatusData(vin, bytes);
          }

          private void dispatchReceiveDataFromPeripheral(String vin, byte[] bytes) {
            getVehicleListener().onReceiveDataFromPeripheral(vin, bytes);
          }

          private void dispatchEnterPowerSafeMode(String vin, boolean isEnter) {
            getVehicleListener().onEnterPowerSafeMode(vin, isEnter);
          }

          private void dispatchReceiveVehicleWarning(String vin, List<Integer> warnings) {
            getVehicleListener().onReceiveVehicleWarning(vin, warnings);
          }

          private void dispatchDisconnectVehicle(String vin, int reason) {
            getVehicleListener().onDisconnectVehicle(vin, reason);
          }

          private void dispatchFailToConnectVehicle(String vin, int errorCode) {
            getVehicleListener().onFailToConnectVehicle(vin, errorCode);
          }

          private void dispatchConnectVehicleSuccess(String vin) {
            getVehicleListener().onConnectVehicleSuccess(vin);
          }
        };
  }

  public static ConnectVehicleDelegate getInstance() {
    return instance;
  }

  public final QuaririaConnectVehicleListener getDefaultVehicleListener() {
    return defaultVehicleListener;
  }

  /** 车辆连接监听器 */
  private QuaririaConnectVehicleListener vehicleListener;

  /**
   * Null is accepted and clears the listener, sending later events to the logging fallback in
   * getVehicleListener.
   */
  public final void setVehicleListener(QuaririaConnectVehicleListener vehicleListener) {
    this.vehicleListener = vehicleListener;
  }

  public final QuaririaConnectVehicleListener getVehicleListener() {
    // Reading the field once into a local means the null check and the returned value use the same
    // reference, even if setVehicleListener runs at the same time.
    QuaririaConnectVehicleListener listener = vehicleListener;
    if (listener == null) {
      LogUtils.e("ConnectGlobalDelegate", "App should set VehicleConnectLister");
      // A new empty listener is made on every call, so each event delivered without a registered
      // listener logs the error and is then ignored.
      listener = new QuaririaConnectVehicleListener();
    }
    return listener;
  }
}
