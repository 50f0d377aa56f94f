/*
 * Turns BLE debug enable requests into plaintext inner-command parameters, and dispatches incoming
 * debug log packets to a vehicle log callback on the MainHandler. The type byte selects the
 * callback: 0x01 for BLE, 0x02 for applet and 0x03 for key node logs. Other types are only logged
 * as errors. A no-op default callback is used until setCallback stores a non-null one.
 * innerEnableBleDebug adapts the two-method QuaririaCallback into a single boolean result.
 */
package com.quariria.nokeeu.key.debug;

import com.quariria.nokeeu.key.ble.bean.send.BleInnerCustomPlaintextRequest;
import com.quariria.nokeeu.key.business.InitBusiness;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.callback.QuaririaVehicleLogCallback;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.nokeeu.key.tools.MainHandler;

import app.util.StringHelper;

public class SDKInnerDebugBusiness {

  private static final String TAG = "SDKInnerDebugBusiness";
  private static SDKInnerDebugBusiness instance = new SDKInnerDebugBusiness();
  /**
   * No-op fallback, so getCallback never returns null and the dispatch code needs no null checks.
   */
  private QuaririaVehicleLogCallback defaultCallback = new QuaririaVehicleLogCallback() {
    @Override
    public void onBleDebugLogReceived(String strLog) {
    }

    @Override
    public void onAppletDebugLogReceived(String strLog) {
    }

    @Override
    public void onKeyNodeLogReceived(String strLog) {

    }
  };
  /**
   * Stays null until setCallback receives a non-null value; passing null never clears it.
   */
  private QuaririaVehicleLogCallback callback;

  private SDKInnerDebugBusiness() {

  }

  private void collectVehicleLog(int type, byte[] bytes) {
    // The header is the type byte followed by the low 8 bits of the payload length. For example,
    // type 1 with 300 bytes gives {0x01, 0x2C}, since 300 & 0xFF is 44. The hex of the header is
    // then prefixed to the hex of the payload.
    byte[] head = new byte[]{(byte) ((byte) type & 0xFF),
            (byte) ((byte) (bytes.length & 0xFF))};
    String log = ByteTools.hexBytes2String(head).concat(ByteTools.hexBytes2String(bytes));
  }

  public static SDKInnerDebugBusiness getInstance() {
    return instance;
  }

  private void setInnerDebugSwitch(String vin, BleInnerCustomPlaintextRequest data,
                                   QuaririaCallback callback) {
    // A null callback throws, since the init error below can only be reported through it.
    if (callback == null) {
      throw new IllegalArgumentException("You must set callback");
    }

    if (InitBusiness.getInstance().getInitStatus() != 0) {
      StringHelper.INSTANCE.reportError(1010, callback);
    }
  }

  public void enableBleDebug(String vin, boolean enable, int level, QuaririaCallback callback) {

    byte subCmd;
    if (enable) {
      subCmd = 0x01;
    } else {
      subCmd = 0x02;
    }

    // Negative levels are raised to 0 before the enable/disable rule is applied.
    if (level < 0) {
      level = 0;
    }

    // 关闭时等级为0，开启时等级最大为5
    if (!enable) {
      level = 0;
    } else {
      if (level > 5) {
        level = 5;
      }
    }

    // Worked cases: enable with level 9 gives {0x01, 0x01, 0x05}; disable with level 3 gives
    // {0x02, 0x01, 0x00}.
    byte[] param = new byte[]{subCmd, 0x01, (byte) level};
    BleInnerCustomPlaintextRequest request = new BleInnerCustomPlaintextRequest(param);
    setInnerDebugSwitch(vin, request, callback);
  }

  public QuaririaVehicleLogCallback getCallback() {
    if (callback == null) {
      return defaultCallback;
    }
    return callback;
  }

  /**
   * Returns 1 and keeps the previous callback when given null; returns 0 after storing a non-null
   * one.
   */
  public int setCallback(QuaririaVehicleLogCallback callback) {
    if (callback == null) {
      return 1;
    }
    this.callback = callback;
    return 0;
  }

  /**
   * Maps the QuaririaCallback outcome to one boolean plus error. The callback passed in must be
   * non-null by the time a result arrives.
   */
  public void innerEnableBleDebug(String vin, boolean enable, int level,
                                  final Callback callback) {

    // onSuccess maps to (true, null) and onError maps to (false, error); the outer callback is
    // dereferenced only when a result arrives.
    enableBleDebug(vin, enable, level, new QuaririaCallback() {
      @Override
      public void onSuccess() {
        callback.onDebugEnableResult(true, null);
      }

      @Override
      public void onError(QuaririaException error) {
        callback.onDebugEnableResult(false, error);
      }
    });
  }

  public void onDebugLogReceived(final byte type, final byte[] value) {

    // Posting moves the parsing and callback dispatch onto the MainHandler, off the caller's
    // thread.
    MainHandler.getInstance().post(new Runnable() {
      @Override
      public void run() {
        if (type == 0x01) {
          String strLog = ByteTools.byteToASCIIString(value);

          getCallback().onBleDebugLogReceived(strLog);
          LogUtils.v("BLE_DEBUG_LOG", strLog);

        } else if (type == 0x02) {
          String strLog = ByteTools.byteToASCIIString(value);

          getCallback().onAppletDebugLogReceived(strLog);
          LogUtils.v("Applet_DEBUG_LOG", strLog);

        } else if (type == 0x03) {
          //钥匙节点运行日志
          String strLog = ByteTools.byteToASCIIString(value);

          getCallback().onKeyNodeLogReceived(strLog);
          LogUtils.v("KEY_NODE_DEBUG_LOG", strLog);

        } else {
          // Masking with 0xFF prints the type as unsigned, so a byte of 0x90 is logged as 144
          // rather than -112.
          LogUtils.e(TAG, StringHelper.INSTANCE.newBuilderOf("onDebugLogReceived, type = ")
                  .append(type & 0xFF).toString());
        }
        // Runs after dispatch for every type, including unrecognized ones.
        collectVehicleLog(type, value);
      }
    });
  }

  public interface Callback {

    void onDebugEnableResult(boolean result, QuaririaException error);
  }
}
