/*
 * Routes debug log payloads from the vehicle connection to an app-supplied callback, choosing the
 * callback method by a one-byte type. A single eagerly created instance holds the callback, and
 * getCallback substitutes a no-op implementation when none is set, so dispatching never needs a
 * null check. Each dispatch is posted to the main handler, where the payload is read as ASCII,
 * passed to the matching callback and echoed to the verbose log.
 */
package com.quariria.key.debuglog;

import com.quariria.key.callback.QuaririaVehicleLogCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.MainHandler;

public final class DebugLogManager {
    private static DebugLogManager instance = new DebugLogManager();


    private QuaririaVehicleLogCallback callback;
    /**
     * No-op fallback, so logs are dropped rather than failing when no app callback is registered.
     */
    private QuaririaVehicleLogCallback defaultCallback = new QuaririaVehicleLogCallback() {
        public void onBleDebugLogReceived(String log) {

        }

        public void onAppletDebugLogReceived(String log) {

        }

        public void onKeyNodeLogReceived(String log) {

        }
    };
    private DebugLogManager() {
    }


    public static DebugLogManager getInstance() {
        return instance;
    }


    public final QuaririaVehicleLogCallback getCallback() {
        return this.callback == null ? defaultCallback : this.callback;
    }

    /**
     * Passing null restores the no-op fallback through getCallback.
     */
    public final void setCallback(QuaririaVehicleLogCallback callback) {
        this.callback = callback;
    }

    /**
     * The work runs later on the main handler, so the payload array is read after this method
     * returns.
     */
    public final void dispatchDebugLog(final byte type, final byte[] payload) {
        MainHandler.getInstance().post(new Runnable() {
            public void run() {
                if (type == (byte) 1) {
                    String log = ByteTools.byteToASCIIString(payload);
                    DebugLogManager.this.getCallback().onBleDebugLogReceived(log);
                    LogUtils.v("BLE_DEBUG_LOG", log);
                } else if (type == (byte) 2) {
                    String log = ByteTools.byteToASCIIString(payload);
                    DebugLogManager.this.getCallback().onAppletDebugLogReceived(log);
                    LogUtils.v("Applet_DEBUG_LOG", log);
                } else if (type == (byte) 3) {
                    String log = ByteTools.byteToASCIIString(payload);
                    DebugLogManager.this.getCallback().onKeyNodeLogReceived(log);
                    LogUtils.v("KEY_NODE_DEBUG_LOG", log);
                } else {
                    // Unknown types reach no callback; type & 255 logs the byte unsigned, e.g.
                    // (byte) -1 prints as 255.
                    LogUtils.e("SDKInnerDebugBusiness", "onDebugLogReceived, type = " + (type & 255));
                }
                ByteTools.hexBytes2String(new byte[]{type, (byte) payload.length});
                ByteTools.hexBytes2String(payload);

            }
        });
    }


}
