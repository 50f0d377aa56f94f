/*
 * Parses the records after the header into a map keyed by type, then answers each getter from that
 * map. Each version has an isSync presence check plus main and minor getters that read bytes 0 and
 * 1; the attribute getters read fixed positions in record 12. resultValid tells whether the
 * records exactly filled the message.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;

import java.util.HashMap;
import java.util.Map;

/**
 * The vehicle's feature information: records of type(1) | length(1) | value. Version records hold
 * main and minor version bytes; the attribute record holds one byte per attribute in the order of
 * its getters.
 */
@CommandProtocol(description = "车端信息交互响应体", gattProtocolArray = {@GattProtocol(messageId = (byte) 0x96)})
public class BleInformationResponse extends BleBaseResponse {
    // Named record types; the version getters use bare type numbers 1 and 4 to 11.
    private static final int TYPE_LITE_AUTH = 2;
    private static final int TYPE_SECURITY_KIT = 3;
    private static final int TYPE_BLE_ATTRIBUTES = 12;

    // Keyed by record type; a type seen twice keeps the later value, since put overwrites.
    private final Map<Integer, byte[]> records = new HashMap<>();
    // Stays false until byte2proto ends on a record boundary at the end of the message.
    private boolean resultValid = false;

    // Walks type-length-value records. Example: body bytes 01 02 03 05 give record 1 = {03, 05},
    // and seek then equals the length, so the result is valid with main version 3 and minor 5.
    @Override
    public void byte2proto(byte[] source, int offset, String vin) throws BleBizException {
        super.byte2proto(source, offset, vin);
        // The records start right after the BODY_URI_LENGTH bytes that follow offset.
        int seek = offset + BODY_URI_LENGTH;
        // Two bytes are needed for type and length; a single leftover byte ends the loop with seek
        // short of the end, so the result is invalid.
        while (seek + 2 <= source.length) {
            int type = source[seek] & 0xFF;
            int len = source[seek + 1] & 0xFF;
            // A length that runs past the end stops parsing and marks the result invalid; records
            // read before it stay in the map. Example: 04 03 01 claims 3 bytes but has only 1.
            if (seek + 2 + len > source.length) {
                resultValid = false;
                return;
            }
            byte[] value = new byte[len];
            System.arraycopy(source, seek + 2, value, 0, len);
            records.put(type, value);
            seek += 2 + len;
        }
        // True only when the last record ends exactly at the array end; an empty body gives true
        // with no records.
        resultValid = seek == source.length;
    }

    // Unsigned byte at index in the record's value, or 0 when the record is absent or too short,
    // so 0 alone cannot tell a missing record from a real zero; the isSync methods tell them
    // apart.
    private int value(int type, int index) {
        byte[] value = records.get(type);
        if (value == null || value.length <= index) {
            return 0;
        }
        return value[index] & 0xFF;
    }

    public boolean isResultValid() {
        return resultValid;
    }

    // Presence checks only test that the record type arrived; its length can still be 0.
    public boolean isSyncLiteAuth() {
        return records.containsKey(TYPE_LITE_AUTH);
    }

    public int getVehicleAuthType() {
        return value(TYPE_LITE_AUTH, 0);
    }

    public boolean isSyncSecurityKit() {
        return records.containsKey(TYPE_SECURITY_KIT);
    }

    public int getSecurityKit() {
        return value(TYPE_SECURITY_KIT, 0);
    }

    public boolean isSyncBleAttributes() {
        return records.containsKey(TYPE_BLE_ATTRIBUTES);
    }

    public boolean isSyncCommunicationVersion() {
        return records.containsKey(1);
    }

    public int getCommunicationMainVersion() {
        return value(1, 0);
    }

    public int getCommunicationMinorVersion() {
        return value(1, 1);
    }

    public boolean isSyncBleSoftwareVersion() {
        return records.containsKey(4);
    }

    public int getBleSoftwareMainVersion() {
        return value(4, 0);
    }

    public int getBleSoftwareMinorVersion() {
        return value(4, 1);
    }

    public boolean isSyncBleFirmwareVersion() {
        return records.containsKey(5);
    }

    public int getBleHardwareMainVersion() {
        return value(5, 0);
    }

    public int getBleHardwareMinorVersion() {
        return value(5, 1);
    }

    public boolean isSyncBleProtocolVersion() {
        return records.containsKey(6);
    }

    public int getBleProtocolMainVersion() {
        return value(6, 0);
    }

    public int getBleProtocolMinorVersion() {
        return value(6, 1);
    }

    public boolean isSyncSecurityComponentVersion() {
        return records.containsKey(7);
    }

    public int getSecurityComponentMainVersion() {
        return value(7, 0);
    }

    public int getSecurityComponentMinorVersion() {
        return value(7, 1);
    }

    public boolean isSyncSecurityChipVersion() {
        return records.containsKey(8);
    }

    public int getSecurityChipMainVersion() {
        return value(8, 0);
    }

    public int getSecurityChipMinorVersion() {
        return value(8, 1);
    }

    public boolean isSyncBleLocationAlgorithmVersion() {
        return records.containsKey(9);
    }

    public int getBleLocationMainVersion() {
        return value(9, 0);
    }

    public int getBleLocationMinorVersion() {
        return value(9, 1);
    }

    public boolean isSyncBleModuleHardwareVersion() {
        return records.containsKey(10);
    }

    public int getBleModuleHardwareMainVersion() {
        return value(10, 0);
    }

    public int getBleModuleHardwareMinorVersion() {
        return value(10, 1);
    }

    public boolean isSyncBleModuleSoftwareVersion() {
        return records.containsKey(11);
    }

    public int getBleModuleSoftwareMainVersion() {
        return value(11, 0);
    }

    public int getBleModuleSoftwareMinorVersion() {
        return value(11, 1);
    }

    // Attribute getters read positions 0 to 8 of record 12, one byte each.
    public int getDeviceType() {
        return value(TYPE_BLE_ATTRIBUTES, 0);
    }

    public int getSlaveConnectionType() {
        return value(TYPE_BLE_ATTRIBUTES, 1);
    }

    public int getSlaveModuleCount() {
        return value(TYPE_BLE_ATTRIBUTES, 2);
    }

    public int getAvailableSlaveModuleCount() {
        return value(TYPE_BLE_ATTRIBUTES, 3);
    }

    public int getBleAdvertisingType() {
        return value(TYPE_BLE_ATTRIBUTES, 4);
    }

    public int getBleLocationType() {
        return value(TYPE_BLE_ATTRIBUTES, 5);
    }

    public int getPersonalizationType() {
        return value(TYPE_BLE_ATTRIBUTES, 6);
    }

    public int getSyncLoginInfoType() {
        return value(TYPE_BLE_ATTRIBUTES, 7);
    }

    public int getRtcCalibrationType() {
        return value(TYPE_BLE_ATTRIBUTES, 8);
    }
}
