/*
 * Writes either a personalization profile or a PKI payload to a vehicle over BLE, and reports pass
 * or fail through Callback. Both write methods build a request, set the vin and payload, and send
 * it through the sender registered for that vin to the device the connection manager holds for it.
 * A send failure reports code 5007. A transport failure passes along the converted exception. A
 * reply from the vehicle goes to onResult, which maps the result byte to success or failure.
 */
package com.quariria.nokeeu.key.business.personalization;

import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.bean.recv.BlePKIPersonalizedResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BlePersonalizedResponse;
import com.quariria.nokeeu.key.ble.bean.send.BlePKIPersonalizedRequest;
import com.quariria.nokeeu.key.ble.bean.send.BlePersonalizedRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;

/**
 * update personal profile and info<br/>
 *
 */

public class PersonalProfilesWriter {


    /**
     * 个性化设置写失败
     *
     * @param callback 失败
     * @param e        车钥匙异常
     */
    private static void writePersonalizationFail(String blePersonData, Callback callback, VckException e) {
        callback.onWritePersonalizationResult(false, e);
    }


    /**
     * 个性化设置写成功
     */
    private static void writePersonalizationSuccess(String bleCalibrateData, Callback callback) {
        // Success passes a non-null exception with code 0 rather than null.
        callback.onWritePersonalizationResult(true,new VckException(0));
    }


    /**
     * Result byte 0 from the vehicle is success; otherwise its reason is the failure code.
     */
    static void writePersonalizationToBle(String vin, final String profile, final Callback callback) {
        BlePersonalizedRequest request = new BlePersonalizedRequest();
        request.setVin(vin);
        request.setProfile(profile);
        // The sender and the device are both looked up by vin at call time, so a vin with no
        // registered sender or connected device cannot be written.
        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin), request,
                sendCallback(profile, callback), new BleOnResponseCallback<BlePersonalizedResponse>() {
                    @Override
                    public void onReceive(BlePersonalizedResponse response) {
                        onResult(profile, response.getResult(), response.getReason(), callback);
                    }

                    @Override
                    public void onFail(QuaririaException e) {
                        writePersonalizationFail(profile, callback, e.toVckException());
                    }
                });
    }

    /**
     * Same flow as the profile write, but it uses the PKI request and response types, and the PKI
     * payload goes into the request's profile field.
     */
    static void writePKIPersonalizationToBle(String vin, final String pki, final Callback callback) {
        BlePKIPersonalizedRequest request = new BlePKIPersonalizedRequest();
        request.setVin(vin);
        request.setProfile(pki);
        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin), request,
                sendCallback(pki, callback), new BleOnResponseCallback<BlePKIPersonalizedResponse>() {
                    @Override
                    public void onReceive(BlePKIPersonalizedResponse response) {
                        onResult(pki, response.getResult(), response.getReason(), callback);
                    }

                    @Override
                    public void onFail(QuaririaException e) {
                        writePersonalizationFail(pki, callback, e.toVckException());
                    }
                });
    }

    /**
     * A successful send does nothing here, because the outcome only arrives through the response
     * callback. A failed send reports failure straight away with code 5007.
     */
    private static BleOnSendCallback sendCallback(final String profile, final Callback callback) {
        return new BleOnSendCallback() {
            @Override
            public void onSendSuccess(byte[] data) {
            }

            @Override
            public void onSendFailure(BleBizException exception) {
                writePersonalizationFail(profile, callback, new VckException(5007));
            }
        };
    }

    /**
     * A result of 0 means success. Any other value uses the reason byte as the error code.
     */
    private static void onResult(String profile, byte result, byte reason, Callback callback) {
        if (result == 0) {
            writePersonalizationSuccess(profile, callback);
        } else {
            // Masking with 0xFF turns the signed byte into 0..255. For example, a reason byte of
            // -1 (0xFF) gives code 255, not -1.
            writePersonalizationFail(profile, callback, new VckException(reason & 0xFF));
        }
    }

    /**
     * 修改个性化回调 接口
     */
    public static class Callback {

        /**
         * 写个性化结果
         *
         * @param success 是否成功
         * @param exception   异常
         */
        public void onWritePersonalizationResult(boolean success, VckException exception) {

        }
    }

}
