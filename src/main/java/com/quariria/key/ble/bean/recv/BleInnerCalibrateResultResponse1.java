/*
 * Decodes a calibration result reply whose records carry lists of bytes. After two leading bytes
 * it reads type, two-byte length and value. Type 0x01 is kept as calibrateDate, and every value
 * byte of types 0x02 to 0x07 is appended to locations or to the left, right, behind, middle or
 * prime list. Any other type contributes only its first byte, to subModelsRssi. Framing errors are
 * logged and end the loop, with earlier records kept. The lists grow across records and calls, so
 * two type 0x03 records are concatenated in leftRssi.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

import java.util.ArrayList;

/**
 * Carries the same type, code and flag values as BleInnerCalibrateResultResponse.
 */
@ProtocolBinding(info = @CommandInfo(type = 1, code = 39, flag = 2))
public class BleInnerCalibrateResultResponse1 implements IBaseProtocol {

    byte[] calibrateDate;
    ArrayList<Byte> subModelsRssi=new ArrayList<>();;
    //主机的位置
    byte location;

    /**
     * One list per record type from 0x02 to 0x07; each keeps raw signed bytes in arrival order.
     */
    ArrayList<Byte> locations=new ArrayList<>();
    ArrayList<Byte> leftRssi=new ArrayList<>();
    ArrayList<Byte> rightRssi=new ArrayList<>();
    ArrayList<Byte> middleRssi=new ArrayList<>();
    ArrayList<Byte> behindRssi=new ArrayList<>();
    ArrayList<Byte> primeRssi=new ArrayList<>();

    public BleInnerCalibrateResultResponse1() {
    }

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }

    /**
     * Appends the bytes in order, boxing each one; an empty value leaves the list unchanged.
     */
    private void addToList(byte[] value,ArrayList<Byte> list){
        for (byte b : value) {
            list.add(b);
        }
    }

    @Override
    public void byte2proto(byte[] protoData, byte statusCode, String exception) {
        if (protoData == null) {
            return;
        }

        if (protoData.length > 0) {
            // As in BleInnerCalibrateResultResponse, the first two bytes are skipped and every
            // header must fit before the end of the payload.
            int offset = 2;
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
                // A record at offset 2 with type 0x03 and a length of 3 moves offset to 8 and adds
                // its three bytes to leftRssi.
                offset += 3 + length;
                if (type == 0x01) {
                    setCalibrateDate(value);
                } else if (type == 0x02) {
                    addToList(value,locations);
                } else if (type == 0x03) {
                    addToList(value,leftRssi);
                } else if (type == 0x04) {
                    addToList(value,rightRssi);
                } else if (type == 0x05) {
                    // Type 0x05 fills behindRssi and type 0x06 fills middleRssi, which is not the
                    // order in which the fields are declared.
                    addToList(value,behindRssi);
                } else if (type == 0x06) {
                    addToList(value,middleRssi);
                } else if (type == 0x07) {
                    addToList(value,primeRssi);
                } else {
                    // Other types keep only their first byte and drop zero-length values, unlike
                    // the list types above.
                    if (value.length > 0) {
                        getSubModelsRssi().add(value[0]);
                    }
                }
            }
        } else {
            LogUtils.e(this, "BleInnerCalibrateResultResponse parse error");
        }
    }

    /**
     * null until a type 0x01 record is parsed.
     */
    public byte[] getCalibrateDate() {
        return calibrateDate;
    }

    public void setCalibrateDate(byte[] calibrateDate) {
        this.calibrateDate = calibrateDate;
    }

    /**
     * byte2proto does not fill this field here; type 0x02 bytes go to locations instead.
     */
    public byte getLocation() {
        return location;
    }

    public void setLocation(byte location) {
        this.location = location;
    }

    /**
     * Returns the live list, so entries added by the caller remain and later parses append after
     * them.
     */
    public ArrayList<Byte> getSubModelsRssi() {
        return subModelsRssi;
    }

    public void setSubModelsRssi(ArrayList<Byte> subModelsRssi) {
        this.subModelsRssi = subModelsRssi;
    }

    public ArrayList<Byte> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Byte> locations) {
        this.locations = locations;
    }

    public ArrayList<Byte> getLeftRssi() {
        return leftRssi;
    }

    public void setLeftRssi(ArrayList<Byte> leftRssi) {
        this.leftRssi = leftRssi;
    }

    public ArrayList<Byte> getRightRssi() {
        return rightRssi;
    }

    public void setRightRssi(ArrayList<Byte> rightRssi) {
        this.rightRssi = rightRssi;
    }

    public ArrayList<Byte> getMiddleRssi() {
        return middleRssi;
    }

    public void setMiddleRssi(ArrayList<Byte> middleRssi) {
        this.middleRssi = middleRssi;
    }

    public ArrayList<Byte> getBehindRssi() {
        return behindRssi;
    }

    public void setBehindRssi(ArrayList<Byte> behindRssi) {
        this.behindRssi = behindRssi;
    }

    public ArrayList<Byte> getPrimeRssi() {
        return primeRssi;
    }

    public void setPrimeRssi(ArrayList<Byte> primeRssi) {
        this.primeRssi = primeRssi;
    }
}
