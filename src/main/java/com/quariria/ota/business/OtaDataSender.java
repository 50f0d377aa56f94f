/*
 * Writes OTA packets to the vehicle's BLE OTA characteristic and watches for a reply with a 5000
 * ms timeout posted on a Handler. sendOtaData records the device, vehicle and listener on the
 * singleton, posts a delayed message with id 17 that carries the packet, then writes.
 * cancelTimeout removes every pending id-17 message and startTimeout posts a new one. When one
 * fires, TimeoutHandler reports code 3002 to the recorded listener for the recorded device.
 */
package com.quariria.ota.business;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.ByteTools;
import com.quariria.ota.business.listener.QuaririaOtaListener;

public class OtaDataSender
{
    private static volatile OtaDataSender instance = null;
    /**
     * These three fields are set by the latest sendOtaData call and read by TimeoutHandler when a
     * timeout fires, so a later send overwrites the earlier values.
     */
    BleDevice2 otaRequest;
    String vehicleId;
    QuaririaOtaListener listener;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * getInstance, so that thread must have one.
     */
    private final TimeoutHandler handler = new TimeoutHandler();

    private OtaDataSender() {
    }

    public static OtaDataSender getInstance() {
        if(instance == null)
        {
            synchronized(OtaDataSender.class)
            {
                if(instance == null)
                {
                    instance = new OtaDataSender();
                }
            }
        }
        return instance;
    }

    public final void sendOtaData(BleDevice2 bleDevice, byte[] msg, String vehicleId, QuaririaOtaListener listener, BleWriteCallback writeCallback) {
        this.vehicleId = vehicleId;
        getInstance().otaRequest = bleDevice;
        getInstance().listener = listener;

        // Arm the response timeout before writing
        Message message = new Message();
        // Every timeout uses id 17, so one removeMessages(17) clears all pending timeouts at once,
        // including those left by earlier sends.
        message.what = 17;
        message.obj = msg;
        handler.sendMessageDelayed(message, 5000);

        ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(
                bleDevice.getAddress()))
                .writeToCharacteristic(bleDevice, SDKConfigManager.getBleServiceUUID(), SDKConfigManager.getOtaCharacteristicWriteUUID(),
                        msg, writeCallback);
    }

    /**
     * Any timeout not removed within 5000 ms of being posted fires in TimeoutHandler.
     */
    public final void cancelTimeout() {
        handler.removeMessages(17);
    }

    public final void startTimeout(byte[] msg) {
        Message message = new Message();
        message.what = 17;
        message.obj = msg;
        handler.sendMessageDelayed(message, 5000);
    }

    @SuppressLint("HandlerLeak")
    public final class TimeoutHandler extends Handler {
        private OtaDataSender sender;
        public TimeoutHandler() {
            // The handler is built inside the singleton, so this is the same instance that
            // getInstance returns, and vehicleId is read from it.
            this.sender = OtaDataSender.this;
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Nothing is reported until a device has been recorded by sendOtaData.
            if (message.what == 17 && getInstance().otaRequest != null) {
                LogUtils.i("OtaDataSender", "通信响应超时");
                String address = "";
                if(getInstance().otaRequest != null) {
                    address = getInstance().otaRequest.getAddress();
                }

                if(getInstance().listener != null) {
                    getInstance().listener.onOtaResult(address, sender.vehicleId, 3002);

                    // The message carries the packet that went unanswered, so the step below
                    // depends on which packet timed out.
                    byte [] msg = (byte[]) message.obj;
                    String content = ByteTools.hexBytes2String(msg);

                    // Unless the packet's hex form starts with "22F18", the secure-key manager's
                    // connection listener is also cleared.
                    if (!content.startsWith("22F18")) {
                        QuaririaSecureKeyManager.getInstance().setConnectionListener(null);
                    }

                }
            }
        }
    }
}
