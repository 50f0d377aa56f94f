/*
 * Builds the payload of a feature-exchange request as one growing byte buffer. The buffer starts
 * with a single version byte, and each append method adds one unit: a length byte, a tag byte,
 * then the value. The length byte counts the tag plus the value. The append methods return this,
 * so they chain, and the order of the calls is the order of the units on the wire. proto2byte
 * reads the buffer as it stands when called, wraps it with the URI and signs the result with the
 * VIN. Any unit appended after that call only shows up in a later serialization.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BleFeatureExchangeResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.xplan.common.DataTransportBridgeManager;

@CommandProtocol(
        description = "FF信息交换",
        gattProtocolArray = {@GattProtocol(messageId = -1, version = 1)},
        responseClass = BleFeatureExchangeResponse.class
)
public class BleFeatureExchangeRequest extends BleBaseRequest {
    private static final String TAG = "BleFeatureExchangeRequest";
    /**
     * DataTag定义
     */
    private static final byte CIPHER_SUITES_MASK = (byte) 0xa0;
    private static final byte FINGERPRINT = 0x32;
    private static final byte RTC = 0x20;
    // Only the initial content of data; it is not repeated inside any unit.
    private static final byte FF_VERSION = (byte) 0x01;
    // Used as the tag of the OS unit, not as its value.
    private static final byte OS_TYPE = (byte) 0x01;
    private static final byte RANGE_DATA = (byte) 0xb3;

    // Holds the version byte plus every unit appended so far; appendToData replaces it with a
    // longer copy each time.
    private byte[] data = {FF_VERSION};
    private final String vin;

    public BleFeatureExchangeRequest(String vin) {
        this.vin = vin;
    }

    // Null or empty input leaves data untouched; otherwise the old bytes are copied first and the
    // new bytes after them, so existing units keep their position.
    private void appendToData(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        byte[] temp = new byte[data.length + bytes.length];
        System.arraycopy(data, 0, temp, 0, data.length);
        System.arraycopy(bytes, 0, temp, data.length, bytes.length);
        data = temp;
    }

    // Adds a six-byte unit: length 5 covers the tag plus a four-byte integer built from 0x98.
    public BleFeatureExchangeRequest appendCipherSuitesMask() {
        byte[] cipherSuitesIntBytes = ByteTools.intToBytes((int) 0x98);
        byte[] cipherSuitesUnitTemp = new byte[]{0x05, CIPHER_SUITES_MASK, 0x00, 0x00, 0x00, 0x00};
        // Copies the first four bytes that intToBytes returns into value positions 2 to 5, so
        // intToBytes must return at least four bytes.
        System.arraycopy(cipherSuitesIntBytes, 0, cipherSuitesUnitTemp, 2, 4);
        LogUtils.i(TAG, "cipherSuitesUnit = " + ByteTools.hexBytes2String(cipherSuitesUnitTemp));
        appendToData(cipherSuitesUnitTemp);
        return this;
    }

    // When the TA fingerprint request for this VIN fails, nothing is appended and the chain
    // carries on.
    public BleFeatureExchangeRequest appendKeyFingerprint() {
        TAResult requestKeyFingerprint = DKTAHelper.getInstance().requestKeyFingerprint(vin);
        if (requestKeyFingerprint.isSuccess()) {
            byte[] keyFingerprintTemp = (byte[]) requestKeyFingerprint.getResData();
            byte[] keyFingerprintTLV = new byte[keyFingerprintTemp.length + 2];
            // The length counts the tag plus the fingerprint, so a 32-byte fingerprint gives 0x21
            // followed by tag 0x32.
            keyFingerprintTLV[0] = (byte) (keyFingerprintTemp.length + 1);
            keyFingerprintTLV[1] = FINGERPRINT;
            System.arraycopy(keyFingerprintTemp, 0, keyFingerprintTLV, 2, keyFingerprintTemp.length);
            LogUtils.i(TAG, "fingerprintUnit = " + ByteTools.hexBytes2String(keyFingerprintTLV));
            appendToData(keyFingerprintTLV);
        }
        return this;
    }

    public BleFeatureExchangeRequest appendOSType() {
        // Fixed unit: length 2 covers tag 0x01 and the single value byte 0x02.
        byte[] osUnitTemp = new byte[]{0x02, OS_TYPE, 0x02};
        LogUtils.i(TAG, new StringBuilder().append("osType = ").append(ByteTools.hexBytes2String(osUnitTemp)).toString());
        appendToData(osUnitTemp);
        return this;
    }

    public BleFeatureExchangeRequest appendRTCTime() {
        // Time in whole seconds since the epoch.
        byte[] rtcIntBytes = ByteTools.longToBytes(System.currentTimeMillis() / 1000);
        byte[] rtcIntBytes4 = new byte[4];
        // Takes bytes 4 through 7 of the converted long, so longToBytes must return at least eight
        // bytes; the four bytes become the unit's value.
        System.arraycopy(rtcIntBytes, 4, rtcIntBytes4, 0, 4);
        byte[] rtcUnitTemp = new byte[]{0x05, RTC, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(rtcIntBytes4, 0, rtcUnitTemp, 2, 4);
        LogUtils.i(TAG, new StringBuilder().append("rtcTimeUnit = ").append(ByteTools.hexBytes2String(rtcUnitTemp)).toString());
        appendToData(rtcUnitTemp);
        return this;
    }

    public BleFeatureExchangeRequest appendRangeData() {
        // The range data is looked up in the transport bridge by a fixed key together with this
        // VIN.
        Object object = DataTransportBridgeManager.getInstance().getTransportData("x-no_key-rangeData", vin);
        // Missing, non-String, empty or non-hex range data adds nothing.
        if (!(object instanceof String)) {
            return this;
        }
        String rangeDataTemp = (String) object;
        byte[] rangeDataArray;
        try {
            rangeDataArray = ByteTools.hexStringToBytes(rangeDataTemp);
        } catch (IllegalArgumentException e) {
            return this;
        }
        if (rangeDataArray == null || rangeDataArray.length == 0) {
            return this;
        }
        byte[] rangeDataUnit = new byte[rangeDataArray.length + 2];
        // Three range bytes give a five-byte unit: 0x04, 0xB3, then the three bytes.
        rangeDataUnit[0] = (byte) (rangeDataArray.length + 1);
        rangeDataUnit[1] = RANGE_DATA;
        System.arraycopy(rangeDataArray, 0, rangeDataUnit, 2, rangeDataArray.length);
        LogUtils.i(TAG, new StringBuilder().append("rangeDataUnit = ").append(ByteTools.hexBytes2String(rangeDataUnit)).toString());
        appendToData(rangeDataUnit);
        return this;
    }

    @Override
    public byte[] proto2byte() {
        // Runs the base serialization first; its return value is not used here.
        super.proto2byte();
        byte[] message = withUri(data);
        // The signature is applied to the URI-wrapped message, not to the raw buffer.
        return withSignature(vin, message);
    }

    @Override
    public void byte2proto(byte[] bytes, int keySN, String specifyUriKey) {

    }

    @Override
    public long getTimeoutMillisecond() {
        // The caller waits five seconds for the response.
        return 5000L;
    }
}
