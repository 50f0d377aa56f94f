/*
 * Holds the app's calibration-log callback and gives SDK code a fixed wrapper in its place. The
 * wrapper logs each calibration payload as hex and forwards it to the app, on the main thread when
 * QuaririaSdkConfig asks for that. getIns returns the holder-built instance. The public
 * constructor lets other code make separate instances, each with its own callback.
 */
package com.quariria.key.global;

import com.quariria.key.ble.bean.recv.BleInnerCalibrateResultResponse;
import com.quariria.key.callback.QuaririaCalibrateLogCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.MainHandler;

public class SettingDelegate {

  private final QuaririaCalibrateLogCallback defaultCalibrateLogCallback =
      new QuaririaCalibrateLogCallback() {
        @Override
        public final void onCalibrateLogReceived(
            String vin, BleInnerCalibrateResultResponse response) {
          // This log runs for every payload, even when no app callback is set.
          LogUtils.i(
              SettingDelegate.class,
              "收到标定调试的数据：" + ByteTools.hexBytes2String(response.getCalibrateDate()));
          // The setter ignores null, so once a callback is set the field never goes back to null,
          // and the posted dispatch cannot see null.
          if (calibrateLogCallback != null) {
            if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
              MainHandler.getInstance().post(() -> dispatchCalibrateLogReceived(vin, response));
              return;
            }
            calibrateLogCallback.onCalibrateLogReceived(vin, response);
          }
        }

        private void dispatchCalibrateLogReceived(
            String vin, BleInnerCalibrateResultResponse response) {
          calibrateLogCallback.onCalibrateLogReceived(vin, response);
        }
      };

  public SettingDelegate() {}

  public static SettingDelegate getIns() {
    return SettingDelegateHolder.instance;
  }

  static final class SettingDelegateHolder {
    private static final SettingDelegate instance = new SettingDelegate();
  }

  /**
   * Returns the logging wrapper, never the app's own callback, so SDK callers always go through
   * logging and thread selection.
   */
  public QuaririaCalibrateLogCallback getCalibrateLogCallback() {
    return defaultCalibrateLogCallback;
  }

  private QuaririaCalibrateLogCallback calibrateLogCallback;

  public void setCalibrateLogCallback(QuaririaCalibrateLogCallback calibrateLogCallback) {
    // A null argument is ignored, so an existing callback cannot be cleared; a non-null one
    // replaces it.
    if (calibrateLogCallback == null) return;
    this.calibrateLogCallback = calibrateLogCallback;
  }
}
