/*
 * Decodes a calibration result reply. After skipping two leading bytes, it reads records of one
 * type byte, a two-byte length and a value. Type 0x01 values are stored as calibrateDate, the
 * first byte of a type 0x02 value as location, and the first byte of any other type is appended to
 * subModelsRssi. A framing error is logged and stops the loop, keeping whatever was already
 * stored; no success flag is kept.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

import java.util.ArrayList;

/**
 * Bound to the same type, code and flag values as BleInnerCalibrateResultResponse1.
 */
@ProtocolBinding(info = @CommandInfo(type = 1, code = 39, flag = 2))
public class BleInnerCalibrateResultResponse implements IBaseProtocol {

    byte[] calibrateDate;
    /**
     * Appended to on each parse and never cleared, so a second byte2proto call adds to the earlier
     * entries.
     */
    ArrayList<Byte> subModelsRssi=new ArrayList<>();;
    //主机的位置
    byte location;

    public BleInnerCalibrateResultResponse() {
    }

    /**
     * Encoding yields an empty array.
     */
    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }

    @Override
    public void byte2proto(byte[] protoData, byte statusCode, String exception) {

        if (protoData == null) {
            return;
        }

        if (protoData.length > 0) {
            // The first two bytes are never read. A payload of 2 bytes or fewer yields no records,
            // and one of 3 or 4 bytes logs a parse error.
            int offset = 2;
            // The loop runs until offset reaches the full length, so a trailing byte or two
            // triggers the error log rather than being ignored.
            while (offset < protoData.length) {
                if (offset + 3 > protoData.length) {
                    LogUtils.e(this, "BleInnerCalibrateResultResponse parse error");
                    break;
                }
                byte type = protoData[offset];
                short length = ByteTools.getShort(protoData, offset + 1);
                if (length < 0 || length > protoData.length - offset - 3) {
                    LogUtils.e(this, "BleInnerCalibrateResultResponse parse error");
                    break;
                }
                byte[] value = new byte[length];
                System.arraycopy(protoData, offset + 3, value, 0, length);
                offset += 3 + length;
                if (type == 0x01) {
                    // The stored array is the fresh copy made above, not a view into protoData.
                    setCalibrateDate(value);
                } else if (type == 0x02) {
                    // Zero-length values are skipped for both location and the RSSI list.
                    if (value.length > 0) {
                        setLocation(value[0]);
                    }
                } else {
                    if (value.length > 0) {
                        getSubModelsRssi().add(value[0]);
                    }
                }
            }
        } else {
            LogUtils.e(this, "BleInnerCalibrateResultResponse parse error");
        }
    }

    public byte[] getCalibrateDate() {
        return calibrateDate;
    }

    public void setCalibrateDate(byte[] calibrateDate) {
        this.calibrateDate = calibrateDate;
    }

    public byte getLocation() {
        return location;
    }

    public void setLocation(byte location) {
        this.location = location;
    }

    public ArrayList<Byte> getSubModelsRssi() {
        return subModelsRssi;
    }

    public void setSubModelsRssi(ArrayList<Byte> subModelsRssi) {
        this.subModelsRssi = subModelsRssi;
    }
}
