/*
 * Decrypts a ciphertext payload received from the vehicle over BLE and hands the plaintext to the
 * global vehicle connect listener. handlerProto casts the protocol body to
 * BleVehicleUDPCiphertextResponse and calls onProcessData. onProcessData chooses PKI decryption or
 * parseCmd from the stored vehicle property for the vin. Exceptions thrown inside handlerProto,
 * including a failed decrypt or a wrong body type, are caught and only logged, so callers never
 * see them; the method is synchronized, so one instance processes one payload at a time.
 */
package com.quariria.nokeeu.key.ble.logic.processor;

import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleVehicleUDPCiphertextResponse;
import com.quariria.nokeeu.key.business.connect.ConnectTool;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.ConnectGlobalDelegate;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;

public class BleVehicleUdpCiphertextProcessor {

    private static final String TAG = "BleVehicleUdpCiphertextProcessor";

    private void onProcessData(String vin, BleVehicleUDPCiphertextResponse bleVehicleUDPCiphertextResponse) throws Exception {
        // A null or empty payload is logged and dropped, and the listener is not called.
        if (bleVehicleUDPCiphertextResponse.getData() == null || bleVehicleUDPCiphertextResponse.getData().length == 0) {
            LogUtils.e(TAG, "VehicleUdpCiphertext is empty");
            return;
        }
        byte[] encData;
        // The vehicle's property must be reachable through VehicleConnectManager for this vin;
        // anything thrown here ends in handlerProto's catch.
        boolean isPKI = ConnectTool.isPKI(VehicleConnectManager.getInstance().get(vin).getVehicleProperty());
        // pki 车型，使用 pki 解密
        if (isPKI){
            TAResult taResult = DKTAHelper.getInstance().pkiDecrypt(vin, bleVehicleUDPCiphertextResponse.getData());
            // A successful result is not enough: resData must also be a byte array, or the call is
            // treated as a decrypt failure and throws.
            if (taResult.isSuccess() && taResult.getResData() instanceof byte[]) {
                encData = (byte[]) taResult.getResData();
            } else {
                throw new Exception("解密失败," + taResult.getDescription());
            }
        }else {
            TAResult taResult = DKTAHelper.getInstance().parseCmd(vin, bleVehicleUDPCiphertextResponse.getData());
            if (taResult.isSuccess() && taResult.getResData() instanceof byte[]) {
                encData = (byte[]) taResult.getResData();
            } else {
                throw new Exception("解密失败," + taResult.getDescription());
            }
        }

        // Reached only with decrypted bytes from one of the two branches.
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onReceiveDataFromPeripheral(vin, encData);
    }

    public synchronized void handlerProto(String vin, BleWholeProtocol bleWholeProtocol) {
        try {
            // A body of another type throws ClassCastException here, which the catch below logs.
            BleVehicleUDPCiphertextResponse bleVehicleUDPCiphertextResponse = (BleVehicleUDPCiphertextResponse) bleWholeProtocol.getProto();
            onProcessData(vin, bleVehicleUDPCiphertextResponse);
        } catch (Exception e) {
            LogUtils.e(TAG, "处理车端UDP通道密文数据失败," + e.getMessage());
        }
    }

}
