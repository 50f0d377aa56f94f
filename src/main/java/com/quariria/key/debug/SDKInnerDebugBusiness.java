/*
 * Builds plaintext BLE debug commands from an enable flag and a level, and dispatches incoming
 * debug log frames by type. enableBleDebug clamps the level, packs a three-byte command and hands
 * it to setInnerDebugSwitch, which validates the callback and init status; innerEnableBleDebug
 * adds a boolean result interface over that path. Incoming frames are posted through MainHandler,
 * converted with ByteTools.byteToASCIIString, forwarded to whatever getCallback returns, echoed to
 * LogUtils and then passed to collectVehicleLog.
 */
package com.quariria.key.debug;

import com.quariria.key.ble.bean.send.BleInnerCustomPlaintextRequest;
import com.quariria.key.business.InitBusiness2;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.callback.QuaririaVehicleLogCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.MainHandler;

/**
 * Singleton for plaintext debug switches and for routing vehicle debug logs to the registered
 * QuaririaVehicleLogCallback.
 */
public class SDKInnerDebugBusiness {

    private final static String TAG = "SDKInnerDebugBusiness";

    private static SDKInnerDebugBusiness instance = new SDKInnerDebugBusiness();

    /**
     * Null until setCallback succeeds; getCallback substitutes the no-op defaultCallback, so the
     * dispatch code never sees null.
     */
    private QuaririaVehicleLogCallback callback;
    private QuaririaVehicleLogCallback defaultCallback = new QuaririaVehicleLogCallback() {
        @Override
        public void onBleDebugLogReceived(String log) {
        }

        @Override
        public void onAppletDebugLogReceived(String log) {
        }

        @Override
        public void onKeyNodeLogReceived(String log) {
        }
    };

    private SDKInnerDebugBusiness() {
    }

    /**
     * Masking with 0xFF keeps only the low byte of the length, so a 300-byte payload is recorded
     * with length byte 0x2C.
     */
    private void collectVehicleLog(int type, byte[] message) {
        // hex of type byte, length byte and payload
        String logInfo = ByteTools.hexBytes2String(new byte[]{(byte) (type & 0xFF), (byte) (message.length & 0xFF)});
        logInfo = logInfo + ByteTools.hexBytes2String(message);
    }

    public static SDKInnerDebugBusiness getInstance() {
        return instance;
    }

    /**
     * Unlike the ciphertext helpers, this makes no vehicle connection check; a null callback
     * throws and a non-zero init status reports NOT_INIT.
     */
    private void setInnerDebugSwitch(String vin, BleInnerCustomPlaintextRequest message, QuaririaCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }

        // 1010: SDK not initialized
        if (InitBusiness2.getInstance().getInitStatus() != 0) {
            callback.onError(new QuaririaException(QuaririaErrorCode.NOT_INIT));
        }
    }

    public void enableBleDebug(String vin, boolean isEnable, int level, QuaririaCallback callback) {
        // Enabling sends 1 and disabling sends 2 in the first byte; disabling also forces the
        // level to 0 whatever the argument is.
        int enable = isEnable ? 1 : 2;
        int levelData = isEnable ? level : 0;

        // Clamps the level to the range 0 to 5, so a level of 7 becomes 5 and -3 becomes 0, before
        // it is packed into one byte.
        if (levelData < 0) {
            levelData = 0;
        }

        if (levelData > 5) {
            levelData = 5;
        }

        byte[] command = new byte[]{(byte) (enable & 0xFF), 0x01, (byte) (levelData & 0xFF)};
        setInnerDebugSwitch(vin, new BleInnerCustomPlaintextRequest(command), callback);
    }

    public QuaririaVehicleLogCallback getCallback() {
        return callback == null ? defaultCallback : callback;
    }

    /**
     * Adapts QuaririaCallback to Callback: success reports true with a null exception, error reports
     * false with it. The callback argument is not checked for null here.
     */
    public void innerEnableBleDebug(String vin, boolean isEnable, int level, final Callback callback) {
        // The adapter passed here is never null, so setInnerDebugSwitch's null check cannot throw
        // on this path.
        enableBleDebug(vin, isEnable, level, new QuaririaCallback() {
            @Override
            public void onSuccess() {
                callback.onDebugEnableResult(true, null);
            }

            @Override
            public void onError(QuaririaException e) {
                callback.onDebugEnableResult(false, e);
            }
        });
    }

    /**
     * The message array is read later inside the posted runnable, so callers must not modify it
     * after this call.
     */
    public void onDebugLogReceived(final byte type, final byte[] message) {

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (type == 0x01) {
                    String log = ByteTools.byteToASCIIString(message);

                    getCallback().onBleDebugLogReceived(log);

                    LogUtils.v("BLE_DEBUG_LOG", log);

                } else if (type == 0x02) {
                    String log = ByteTools.byteToASCIIString(message);

                    getCallback().onAppletDebugLogReceived(log);

                    LogUtils.v("Applet_DEBUG_LOG", log);

                } else if (type == 0x03) {
                    String log = ByteTools.byteToASCIIString(message);

                    getCallback().onKeyNodeLogReceived(log);

                    LogUtils.v("KEY_NODE_DEBUG_LOG", log);

                } else {
                    // Masking gives the unsigned value, so a type byte of 0xF0 logs as 240 instead
                    // of -16.
                    LogUtils.e(TAG, "onDebugLogReceived, type = " + (0x0FF & type));
                }

                collectVehicleLog(type, message);
            }
        });
    }

    /**
     * Returns 1 and keeps the current callback when given null, and returns 0 after storing a
     * non-null one, so passing null cannot reset to the default.
     */
    public int setCallback(QuaririaVehicleLogCallback callback) {
        if (callback == null) {
            return 1;
        }
        this.callback = callback;

        return 0;
    }

    public interface Callback {
        public void onDebugEnableResult(boolean result, QuaririaException e);
    }

}
