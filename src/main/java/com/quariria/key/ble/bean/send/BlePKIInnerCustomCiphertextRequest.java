package com.quariria.key.ble.bean.send;

/**
 * Inner custom ciphertext request of a vehicle reached over PKI. This SDK's TA bridge has one
 * encryption call for both mechanisms (the engine runs the SDK's security type), so the PKI request
 * is packaged, bound and answered like BleInnerCustomCiphertextRequest.
 */
public class BlePKIInnerCustomCiphertextRequest extends BleInnerCustomCiphertextRequest {

    public BlePKIInnerCustomCiphertextRequest(String vehicleId, byte[] data) {
        super(vehicleId, data);
    }
}
