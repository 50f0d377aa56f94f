/*
 * Singleton that holds the calibrate log callback and falls back to a no-op default until one is
 * registered.
 */
package com.quariria.nokeeu.key.global;

import com.quariria.nokeeu.key.callback.QuaririaCalibrateLogCallback;

public class SettingDelegate {

  private QuaririaCalibrateLogCallback defaultCalibrateLogCallback = new QuaririaCalibrateLogCallback() {
    @Override
    public void onCalibrateLogReceived(byte[] calibrateLog) {

    }
  };
  private QuaririaCalibrateLogCallback calibrateLogCallback;

  private static class Holder {

    private static final SettingDelegate delegateInstance = new SettingDelegate();
  }

  public static SettingDelegate getIns() {

    return Holder.delegateInstance;
  }

  public QuaririaCalibrateLogCallback getCalibrateLogCallback() {

    if (calibrateLogCallback == null) {
      return defaultCalibrateLogCallback;
    }
    return calibrateLogCallback;
  }

  /**
   * Returns 1 and keeps the current callback when given null; returns 0 after storing a non-null
   * one.
   */
  public int setCalibrateLogCallback(QuaririaCalibrateLogCallback callback) {

    if (callback == null) {
      return 1;
    }
    this.calibrateLogCallback = callback;
    return 0;
  }
}
