/*
 * Checks SDK configuration calls and returns an int status: 1010 when SdkState reports the SDK is
 * not initialized, 3000 when an argument fails a check, and 0 otherwise. The initialization check
 * always comes first, and each method is static synchronized, so concurrent callers are checked
 * one at a time.
 */
package com.quariria.key.business.init;

import android.text.TextUtils;

import com.quariria.key.business.SdkState;
import com.quariria.key.config.ble.BlePeripheralProperty;

public class QuaririaConfigBusiness {

  public static synchronized int enableProfileSetting(boolean enable) {
    if (!SdkState.isInitialized()) {
      return 1010;
    }
    return 0;
  }


  public static synchronized int setBlePeripheralProperty(BlePeripheralProperty property) {
    if (!SdkState.isInitialized()) {
      return 1010;
    }
    if (TextUtils.isEmpty(property.getBleNamePrefix())) {
      return 3000;
    }
    // Zero counts as invalid: an MTU of 0 returns 3000, while 23 passes.
    if (property.getBleMtuSize() <= 0) {
      return 3000;
    }
    return 0;
  }

  public static synchronized int setRtcCalibrateType(int type) {
    if (!SdkState.isInitialized()) {
      return 1010;
    }
    return 0;
  }

  public static synchronized int setShareKeyOfflineUsageTime(int usageTime) {
    if (!SdkState.isInitialized()) {
      return 1010;
    }
    // Zero is accepted; only a negative time such as -1 returns 3000.
    if (usageTime < 0) {
      return 3000;
    }
    return 0;
  }


}
