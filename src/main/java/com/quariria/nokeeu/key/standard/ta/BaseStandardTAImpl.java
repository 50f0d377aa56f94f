/*
 * Default StandardTA in which every operation reports success without doing any work. Install and
 * uninstall call the callback's onSuccess at once, and isTAInstalled and resetTA return true. Each
 * TA operation returns a fresh TAResponse.initSuccess whose payload is an empty byte array.
 * Nothing is stored, so a later load or lookup does not see earlier store calls. The only state is
 * the protected algorithm field, changed through setAlgorithm.
 */
package com.quariria.nokeeu.key.standard.ta;

import android.content.Context;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.pki.bean.DigitalCert;
import com.quariria.key.security.callback.TaExecuteCallback;
import com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo;

/**
 * 功能：标准版TA
 */
public class BaseStandardTAImpl implements StandardTA {

    /**
     * Each constant carries a numeric code returned by getAlgorithm. The codes 0, 3 and 8 differ
     * from the ordinals 0, 1 and 2, so use getAlgorithm, not ordinal(), where the numeric value is
     * needed.
     */
    public enum Algorithm {
        ALGORITHM_INVALID(0),//无效实例
        ALGORITHM_AES128_CBC_HMAC_SHA256(3),
        ALGORITHM_AES128_CBC_HMAC_SHA256_80(8),
        ;
        private int algorithm;

        Algorithm(int algorithm) {
            this.algorithm = algorithm;
        }

        public int getAlgorithm() {
            return this.algorithm;
        }
    }

    /**
     * Until setAlgorithm is called, the code is 3.
     */
    protected Algorithm algorithm = Algorithm.ALGORITHM_AES128_CBC_HMAC_SHA256;

    @Override
    public boolean isTAInstalled(Context context) {
        // Returns true without checking anything, and the context is not read.
        return true;
    }

    @Override
    public void installTAWhiteBox(Context context, TaExecuteCallback listener) {
        // onSuccess runs synchronously on the caller's thread before this method returns; a null
        // listener throws NullPointerException.
        listener.onSuccess();
    }

    @Override
    public void uninstallTAWhiteBox(Context context, TaExecuteCallback listener) {
        listener.onSuccess();
    }

    @Override
    public TAInfo getTAInfo() {
        // A new, empty TAInfo is built on every call, so callers never share an instance.
        return new TAInfo();
    }

    /**
     * Holds no resources, so destroy does nothing and the instance stays usable afterwards.
     */
    @Override
    public void destroy() {

    }

    public void setAlgorithm(Algorithm algorithm) {
        // A null argument throws NullPointerException here, when the log reads its code, so the
        // field is never set to null.
        LogUtils.d("BaseStandardTAImpl", "setAlgorithm " + algorithm.algorithm);
        this.algorithm = algorithm;
    }

    @Override
    public boolean resetTA() {
        return true;
    }

    @Override
    public TAResponse storeDigitalKey(byte[] keyId, DigitalKey digitalKey) {
        // The key is discarded, so neither getDigitalKeyInfo nor loadData will return it.
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse deleteDigitalKey(Context context, byte[] keyId) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse getDigitalKeyInfo(byte[] keyId) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse generateECKeyPair(byte[] keyId) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse requestKeyFingerprint(byte[] keyId) {
        // setResData(new byte[0]) matches the default payload, so this result is the same as that
        // of the other methods.
        return TAResponse.initSuccess().setResData(new byte[0]);
    }

    @Override
    public TAResponse requestAuthData(byte[] serverNonce) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse requestSessionData(byte[] vehiclePublicKey, byte[] serverNonce) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse requestPassiveAuthData(byte[] serverHello) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse parseSessionResult(byte[] sessionData, byte[] serverNonce) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse packageVehicleCommand(byte[] vehicleCmd, byte[] keyId) {
        // The command is neither wrapped nor echoed back; the payload is the empty default array.
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse parseVehicleCommand(byte[] vehicleCmd, byte[] keyId) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse importHMACSignatureKey(byte[] key) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse createHMACSignature(byte[] params) {
        return TAResponse.initSuccess().setResData(new byte[0]);
    }

    @Override
    public TAResponse getCertificate(byte[] serialNumber, int type) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse getCertificateInfo(byte[] serialNumber, int type) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse createSignature(byte[] data, byte[] keyId) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse encryptWithCertificate(byte[] data, byte[] iv) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse decryptWithCertificate(byte[] data, byte[] iv) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse storeData(String path, byte[] data) {
        // Nothing is written, so a later loadData for the same path still yields the empty
        // payload.
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse loadData(String path) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse deleteData(String path) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse requestSessionWithSERootCertificate(byte[] sessionData, byte[] serverNonce) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse requestAuthWithSERootCertificate(byte[] serverHello) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse requestAuthWithCertificate(byte[] serverHello) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse requestSessionWithCertificate(byte[] sessionData, byte[] serverNonce) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse storeCertificate(byte[] keyId, DigitalCert digitalCert) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse deleteDeviceCertificate(byte[] certId) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse deleteVehicleCertificate(String filePath) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse generateCSR(byte[] certId, int usage, CertificateInfo crtInfo) {
        // No CSR is built, and the payload stays empty.
        return TAResponse.initSuccess();
    }
}
