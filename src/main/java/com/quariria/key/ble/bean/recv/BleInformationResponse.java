/*
 * Decodes a device information reply into version strings, per-item sync flags and vehicle,
 * location and security settings. byte2proto passes a non-empty payload to parseResData.
 * parseResData walks the payload as records, each made of one type byte, a two-byte length read by
 * ByteTools.getShort and that many value bytes. It hands every record to parseValue, which uses
 * the type byte to choose which fields to set and logs the value as hex. isSuccess becomes true
 * only when every record's header and value fit inside the payload; fields whose record type is
 * absent keep their earlier or default values.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * Getters return decoded values once byte2proto has returned, and isSuccess tells whether the
 * whole payload was framed correctly; a second byte2proto call on the same instance only
 * overwrites fields whose record types it contains.
 */
@ProtocolBinding(info = @CommandInfo)
public class BleInformationResponse extends BleBaseResponse {

    private static final String TAG = "BleInformationResponse";

    /**
     * 对比项是否同步，
     * 0：未同步
     * 1：已同步
     */
    int protoVersionState = 0;
    /**
     * Like protoVersionState, each of these state fields holds the 1 or 0 that isSynced returns
     * for its bit of a type 0x02 record, and stays 0 when no such record arrives.
     */
    int mcuHardVersionState = 0;
    int mcuSoftVersionState = 0;
    int bleProVersionState = 0;
    int bleHardVersionState = 0;
    int bleSoftVersionState = 0;
    int bleBaseInfoVersionState = 0;
    int bleLocationVersionState = 0;
    int bleAntennaVersionState = 0;
    int seVersionState = 0;
    int securityVersionState = 0;
    int securityArithmeticVersionState = 0;

    /**
     * 协议版本
     */
    String protoVersion;
    /**
     * MCU芯片硬件版本
     */
    String mcuHardVersion;
    /**
     * MCU固件版本
     */
    String mcuSoftVersion;
    /**
     * BLE协议版本
     */
    String bleProVersion;
    /**
     * 基带芯片硬件版本
     */
    String bleHardVersion;
    /**
     * 基带固件版本
     */
    String bleSoftVersion;
    /**
     * 基带配置版本
     */
    String bleBaseInfoVersion;
    /**
     * 基带定位版本
     */
    String bleLocationVersion;
    /**
     * 基带天线版本
     */
    String bleAntennaVersion;
    /**
     * SE版本
     */
    String seVersion;
    /**
     * 安全库版本
     */
    String securityVersion;
    /**
     * 安全算法版本
     */
    String securityArithmeticVersion;

    /**
     * 车型
     */
    int vehicleType;

    /**
     * 扩充车型相关信息
     * */
    int subVehicleConnect;
    /**
     * Filled from value bytes 2 and 3 of a type 0x09 record by ByteTools.getShort, the same reader
     * that decodes record lengths.
     */
    short subVehicleInfo;

    /**
     * 广播类型
     */
    int advertisingType;
    /**
     * 定位类型
     */
    int locationType;

    /**
     * Low nibble of value byte 5 of a type 0x09 record, so it ranges from 0 to 15; a byte of 0x21
     * gives 1.
     */
    int profile;

    /**
     * Stays false unless a type 0x09 record arrives, and then is true only when profile is 1.
     */
    boolean isNeedSyncRtc;

    /**
     * 位置标定车型型号
     */
    String vehicleModel;

    /**
     * 硬件供应商ID
     */
    String hardWearSupplier;

    /**
     * BLE定位版本定义的天线数目
     * */
    int antennaCount;

    /**
     * 硬件主件号
     */
    String partNum;

    /**
     * 定位算法类别
     * */
    int locationArithmeticType;

    /**
     * 安全算法类别
     * */
    int securityArithmeticType;

    /**
     * 厂商id
     * */
    int vendorId;


    /**
     * 定位的标定数据的长度
     */
    int calibrateDataLength;

    /**
     * 标定资源ID
     */
    String calibrateMode;

    /**
     * Set from the first value byte of a type 0x01 record.
     */
    byte baseVersion;

    /**
     * 是否请求成功
     */
    private boolean isSuccess = false;

    /**
     * 判断是否同步
     *
     * @param value      表示信息
     * @param statusTags 状  态标识
     * @return int,0，未同步，否则同步
     */
    private int isSynced(byte value, int statusTags) {
        // ByteTools.byte2Bits turns the byte into a bit string; startsWith with an offset tests
        // only the character at position statusTags, so positions 0 to 7 each select one bit in
        // whatever order that string uses.
        String bValue = ByteTools.byte2Bits(value);
        return bValue.startsWith("1", statusTags) ? 1 : 0;
    }

    /**
     * 解析resData
     *
     * @param resData 响应数据
     */
    private void parseResData(byte[] resData) {
        // Record headers begin at the first byte; there is no leading prefix here, unlike the
        // calibrate result responses.
        int offset = 0;
        // The loop stops one byte short of the end, so one byte left after the last complete
        // record is never read and still counts as success: a 6-byte payload holding one record
        // with length 2 ends at offset 5.
        int resLen = resData.length - 1;
        while (offset < resLen) {
            // A header needs three bytes; at offset 4 of a 6-byte payload only two remain, so
            // parsing stops and isSuccess becomes false.
            if (offset + 3 > resData.length) {
                LogUtils.e(TAG, "resData parse error");
                setSuccess(false);
                return;
            }
            byte type = resData[offset];
            // Java's short is signed, so a length field with its top bit set reads as negative and
            // is rejected on the next line.
            short len = ByteTools.getShort(resData, offset + 1);
            // The value must fit in the bytes after the header; at offset 0 of a 6-byte payload, 3
            // bytes are left, so a length of 3 passes and a length of 4 fails.
            if (len < 0 || len > resData.length - offset - 3) {
                LogUtils.e(TAG, "resData parse error");
                setSuccess(false);
                return;
            }
            // The value is copied into its own array, and offset then moves past header and value
            // so that the next pass starts at the following type byte.
            byte[] value = new byte[len];
            System.arraycopy(resData, offset + 3, value, 0, len);
            offset += 3 + len;
            parseValue(type, value);
        }
        // Reached only after every record was framed correctly; if parseValue throws on a value
        // too short for its type, this line is skipped and isSuccess keeps its previous value.
        setSuccess(true);
    }

    /**
     * 根据type及value值，解析改信息，并进行赋值
     *
     * @param type  type
     * @param value value
     */
    private void parseValue(byte type, byte[] value) {
        // The hex text of the whole value is what the version setters store and what each case
        // logs.
        String strValue = ByteTools.hexBytes2String(value);
        switch (type) {
            case 0x01:
                LogUtils.i(TAG, "base V:" + strValue);
                // Reads value[0], so a 0x01 record needs at least one value byte.
                setBaseVersion(value[0]);
                break;
            case 0x02:
                LogUtils.i(TAG, "sync info:" + strValue);
                // Needs two value bytes. Positions 0 to 7 of the first byte give the eight states
                // from protoVersion through bleLocationVersion, and positions 0 to 3 of the second
                // byte give the remaining four; positions 4 to 7 of the second byte are not read.
                setProtoVersionState(isSynced(value[0], 0));
                setMcuHardVersionState(isSynced(value[0], 1));
                setMcuSoftVersionState(isSynced(value[0], 2));
                setBleProVersionState(isSynced(value[0], 3));
                setBleHardVersionState(isSynced(value[0], 4));
                setBleSoftVersionState(isSynced(value[0], 5));
                setBleBaseInfoVersionState(isSynced(value[0], 6));
                setBleLocationVersionState(isSynced(value[0], 7));
                setBleAntennaVersionState(isSynced(value[1], 0));
                setSeVersionState(isSynced(value[1], 1));
                setSecurityVersionState(isSynced(value[1], 2));
                setSecurityArithmeticVersionState(isSynced(value[1], 3));
                break;
            case 0x03:
                LogUtils.i(TAG, "proto v:" + strValue);
                setProtoVersion(strValue);
                break;
            case 0x04:
                LogUtils.i(TAG, "MCU hard v:" + strValue);
                setMcuHardVersion(strValue);
                break;
            case 0x05:
                LogUtils.i(TAG, "MCU soft v:" + strValue);
                setMcuSoftVersion(strValue);
                break;
            case 0x06:
                LogUtils.i(TAG, "ble proto v:" + strValue);
                setBleProVersion(strValue);
                break;
            case 0x07:
                LogUtils.i(TAG, "ble hard v:" + strValue);
                setBleHardVersion(strValue);
                break;
            case 0x08:
                LogUtils.i(TAG, "ble soft v:" + strValue);
                setBleSoftVersion(strValue);
                break;
            case 0x09:
                LogUtils.i(TAG, "ble base info:" + strValue);
                setBleBaseInfoVersion(strValue);
                // Needs at least six value bytes: [0] vehicle type, [1] sub connect, [2..3] sub
                // info, both nibbles of [4] and the low nibble of [5].
                setVehicleType(value[0]);
                // The byte reaches the int setter sign-extended, so 0x80 is stored as -128, not
                // 128.
                setSubVehicleConnect(value[1]);
                setSubVehicleInfo(ByteTools.getShort(value, 2));
                // & 0x0F keeps four bits, so a byte of 0x23 gives advertising 2 and location 3.
                setAdvertisingType((value[4] >> 4) & 0x0F);
                setLocationType(value[4] & 0x0F);
                setProfile(value[5]&0x0F);
                // Repeats the profile nibble test, so needSyncRtc is true for profile 1 and false
                // for every other value from 0 to 15.
                setNeedSyncRtc((value[5]&0x0F)==1);
                break;
            case 0x0A:
                LogUtils.i(TAG, "ble location v:" + strValue);
                setBleLocationVersion(strValue);
                // Only value[1] is decoded, so this record needs two bytes. Bit 0 gives the
                // arithmetic type and bits 1 to 4 the vendor id; for 0x13 these are 1 and 9.
                setLocationArithmeticType(value[1] & 0x01);
                setVendorId((value[1]>>1) & 0x0F);
                // value[1] is sign-extended before the shift, so only bytes 0x00 to 0x1F give 0
                // and a length of 32. A byte of 0x25 gives 1, and any byte from 0x80 up gives a
                // negative number; both lead to 0.
                setCalibrateDataLength((value[1]>>5)==0 ? 32 : 0);
                break;
            case 0x0B:
                LogUtils.i(TAG, "ble antenna v:" + strValue);
                setBleAntennaVersion(strValue);
                break;
            case 0x0C:
                LogUtils.i(TAG, "SE v:" + strValue);
                setSeVersion(strValue);
                break;
            case 0x0D:
                LogUtils.i(TAG, "security v:" + strValue);
                setSecurityVersion(strValue);
                break;
            case 0x0E:
                LogUtils.i(TAG, "security arithmetic v:" + strValue);
                setSecurityArithmeticVersion(strValue);
                // The whole value is kept as hex text, while its first byte, sign-extended to int,
                // becomes the arithmetic type.
                setSecurityArithmeticType(value[0]);
                break;
            case 0x0F:
                LogUtils.i(TAG, "vehicle type data:" + strValue);
                // calibrateMode keeps the full hex text. The next three fields are cut from that
                // text or from the raw bytes, and each has a length guard, so short records give
                // empty strings or 0 instead of reading past the end.
                setCalibrateMode(strValue);
                if (value.length > 2) {
                    // substring(4) drops the first four hex characters. Under the
                    // two-characters-per-byte layout that printMCULog also relies on, these are
                    // the first two bytes, so a 5-byte value leaves the hex of its last three.
                    setVehicleModel(ByteTools.hexBytes2String(value).substring(4));
                } else {
                    setVehicleModel("");
                }
                if (value.length > 0) {
                    // The first two hex characters, i.e. the first byte in that layout.
                    setHardWearSupplier(ByteTools.hexBytes2String(value).substring(0, 2));
                } else {
                    setHardWearSupplier("");
                }
                if (value.length > 1) {
                    // The second raw byte, sign-extended to int.
                    setAntennaCount(value[1]);
                } else {
                    setAntennaCount(0);
                }
                break;
            case 0x10:
                LogUtils.d(TAG, "part num data:" + strValue);
                setPartNum(strValue);
                break;
            case 0x11:
                LogUtils.d(TAG, "vehicle ares:" + strValue);
                // Logs one byte under each counter name, for indexes 0 to 14 in order; printMCULog
                // skips indexes past the end, so a 3-byte value logs only the first three names.
                printMCULog(strValue, "cntBaseInfo",0);
                printMCULog(strValue, "bitErrorCode1",1);
                printMCULog(strValue, "bitErrorCode2",2);
                printMCULog(strValue, "cntConnected",3);
                printMCULog(strValue, "cntDisConnected",4);
                printMCULog(strValue, "bitReqError1",5);
                printMCULog(strValue, "bitReqError2",6);
                printMCULog(strValue, "bitReqError3",7);
                printMCULog(strValue, "bitErrorLin",8);
                printMCULog(strValue, "errUart",9);
                printMCULog(strValue, "errSPI",10);
                printMCULog(strValue, "bitErrorFlash",11);
                printMCULog(strValue, "bitManage",12);
                printMCULog(strValue, "bitRegister",13);
                printMCULog(strValue, "dummy",14);
            default:
                break;
        }
    }

    /**
     * Logs the two hex characters of byte notLoopId under the given name; for index 14 it logs
     * everything from character 28 onward. With 32 characters, index 3 logs characters 6 and 7,
     * and index 14 logs the last four.
     */
    private void printMCULog(String responseData, String content, int notLoopId)
    {
        int start = notLoopId;
        int end = notLoopId + 1;
        // Nothing is logged when the index is at or past the byte count, which is half the text
        // length.
        if(notLoopId >= responseData.length()/2) return;
        // Index 14 takes the whole tail, so any bytes after the fifteenth are logged together
        // under that name.
        if(notLoopId == 14){
            LogUtils.d(TAG, new StringBuilder(content).append(":").append(responseData.substring(start*2)).toString());
        }else{
            LogUtils.d(TAG, new StringBuilder(content).append(":").append(responseData.substring(start*2,end*2)).toString());
        }
    }

    @Override
    public void byte2proto(byte[] resData, byte statusCode, String statusMessage)
            throws BleException2 {
        // The full payload is logged as hex before parsing, under a fixed tag that differs from
        // TAG.
        LogUtils.i("ExchangeInfoBusiness", "protoData = " + ByteTools.hexBytes2String(resData));
        // An empty payload counts as failure here; a non-empty one gets its result from
        // parseResData.
        if (resData.length > 0) {
            parseResData(resData);
        } else {
            setSuccess(false);
        }
    }

    public byte getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(byte baseVersion) {
        this.baseVersion = baseVersion;
    }

    public int getProtoVersionState() {
        return protoVersionState;
    }

    public void setProtoVersionState(int protoVersionState) {
        this.protoVersionState = protoVersionState;
    }

    public int getMcuHardVersionState() {
        return mcuHardVersionState;
    }

    public void setMcuHardVersionState(int mcuHardVersionState) {
        this.mcuHardVersionState = mcuHardVersionState;
    }

    public int getMcuSoftVersionState() {
        return mcuSoftVersionState;
    }

    public void setMcuSoftVersionState(int mcuSoftVersionState) {
        this.mcuSoftVersionState = mcuSoftVersionState;
    }

    public int getBleProVersionState() {
        return bleProVersionState;
    }

    public void setBleProVersionState(int bleProVersionState) {
        this.bleProVersionState = bleProVersionState;
    }

    public int getBleHardVersionState() {
        return bleHardVersionState;
    }

    public void setBleHardVersionState(int bleHardVersionState) {
        this.bleHardVersionState = bleHardVersionState;
    }

    public int getBleSoftVersionState() {
        return bleSoftVersionState;
    }

    public void setBleSoftVersionState(int bleSoftVersionState) {
        this.bleSoftVersionState = bleSoftVersionState;
    }

    public int getBleBaseInfoVersionState() {
        return bleBaseInfoVersionState;
    }

    public void setBleBaseInfoVersionState(int bleBaseInfoVersionState) {
        this.bleBaseInfoVersionState = bleBaseInfoVersionState;
    }

    public int getBleLocationVersionState() {
        return bleLocationVersionState;
    }

    public void setBleLocationVersionState(int bleLocationVersionState) {
        this.bleLocationVersionState = bleLocationVersionState;
    }

    public int getBleAntennaVersionState() {
        return bleAntennaVersionState;
    }

    public void setBleAntennaVersionState(int bleAntennaVersionState) {
        this.bleAntennaVersionState = bleAntennaVersionState;
    }

    public int getSeVersionState() {
        return seVersionState;
    }

    public void setSeVersionState(int seVersionState) {
        this.seVersionState = seVersionState;
    }

    public int getSecurityVersionState() {
        return securityVersionState;
    }

    public void setSecurityVersionState(int securityVersionState) {
        this.securityVersionState = securityVersionState;
    }

    public int getSecurityArithmeticVersionState() {
        return securityArithmeticVersionState;
    }

    public void setSecurityArithmeticVersionState(int securityArithmeticVersionState) {
        this.securityArithmeticVersionState = securityArithmeticVersionState;
    }

    public String getProtoVersion() {
        return protoVersion;
    }

    public void setProtoVersion(String protoVersion) {
        this.protoVersion = protoVersion;
    }

    public String getMcuHardVersion() {
        return mcuHardVersion;
    }

    public void setMcuHardVersion(String mcuHardVersion) {
        this.mcuHardVersion = mcuHardVersion;
    }

    public String getMcuSoftVersion() {
        return mcuSoftVersion;
    }

    public void setMcuSoftVersion(String mcuSoftVersion) {
        this.mcuSoftVersion = mcuSoftVersion;
    }

    public String getBleProVersion() {
        return bleProVersion;
    }

    public void setBleProVersion(String bleProVersion) {
        this.bleProVersion = bleProVersion;
    }

    public String getBleHardVersion() {
        return bleHardVersion;
    }

    public void setBleHardVersion(String bleHardVersion) {
        this.bleHardVersion = bleHardVersion;
    }

    public String getBleSoftVersion() {
        return bleSoftVersion;
    }

    public void setBleSoftVersion(String bleSoftVersion) {
        this.bleSoftVersion = bleSoftVersion;
    }

    public String getBleBaseInfoVersion() {
        return bleBaseInfoVersion;
    }

    public void setBleBaseInfoVersion(String bleBaseInfoVersion) {
        this.bleBaseInfoVersion = bleBaseInfoVersion;
    }

    public String getBleLocationVersion() {
        return bleLocationVersion;
    }

    public void setBleLocationVersion(String bleLocationVersion) {
        this.bleLocationVersion = bleLocationVersion;
    }

    public String getBleAntennaVersion() {
        return bleAntennaVersion;
    }

    public void setBleAntennaVersion(String bleAntennaVersion) {
        this.bleAntennaVersion = bleAntennaVersion;
    }

    public String getSeVersion() {
        return seVersion;
    }

    public void setSeVersion(String seVersion) {
        this.seVersion = seVersion;
    }

    public String getSecurityVersion() {
        return securityVersion;
    }

    public void setSecurityVersion(String securityVersion) {
        this.securityVersion = securityVersion;
    }

    public String getSecurityArithmeticVersion() {
        return securityArithmeticVersion;
    }

    public void setSecurityArithmeticVersion(String securityArithmeticVersion) {
        this.securityArithmeticVersion = securityArithmeticVersion;
    }

    /**
     * Can be negative, since it holds a sign-extended byte.
     */
    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Filled only by type 0x0F records, which also set hardWearSupplier and antennaCount.
     */
    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setHardWearSupplier(String hardWearSupplier) {
        this.hardWearSupplier = hardWearSupplier;
    }

    /**
     * null until a type 0x0F record is parsed; empty when that record's value has two bytes or
     * fewer.
     */
    public String getVehicleModel() {
        return vehicleModel;
    }

    public int getSubVehicleConnect() {
        return subVehicleConnect;
    }

    public void setSubVehicleConnect(int subVehicleConnect) {
        this.subVehicleConnect = subVehicleConnect;
    }

    public short getSubVehicleInfo() {
        return subVehicleInfo;
    }

    public void setSubVehicleInfo(short subVehicleInfo) {
        this.subVehicleInfo = subVehicleInfo;
    }

    /**
     * Empty only for a zero-length type 0x0F value; otherwise it holds the first two hex
     * characters.
     */
    public String getHardWearSupplier() {
        return hardWearSupplier;
    }

    /**
     * 0 when the type 0x0F value has fewer than two bytes.
     */
    public int getAntennaCount() {
        return antennaCount;
    }

    public void setAntennaCount(int antennaCount) {
        this.antennaCount = antennaCount;
    }

    /**
     * Hex text of a type 0x10 record, with no further decoding.
     */
    public String getPartNum() {
        return partNum;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }


    public String getCalibrateMode() {
        return calibrateMode;
    }

    public void setCalibrateMode(String calibrateMode) {
        this.calibrateMode = calibrateMode;
    }

    /**
     * false before byte2proto runs, after an empty payload and after any framing error.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getProfile() {
        return profile;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    /**
     * Ranges from 0 to 15, from the high nibble of value byte 4 of a type 0x09 record.
     */
    public int getAdvertisingType() {
        return advertisingType;
    }

    public void setAdvertisingType(int advertisingType) {
        this.advertisingType = advertisingType;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * 0 or 1, taken from bit 0 of the second byte of a type 0x0A record.
     */
    public int getLocationArithmeticType() {
        return locationArithmeticType;
    }

    public void setLocationArithmeticType(int locationArithmeticType) {
        this.locationArithmeticType = locationArithmeticType;
    }

    /**
     * Can be negative, since it is the sign-extended first byte of a type 0x0E record.
     */
    public int getSecurityArithmeticType() {
        return securityArithmeticType;
    }

    public void setSecurityArithmeticType(int securityArithmeticType) {
        this.securityArithmeticType = securityArithmeticType;
    }

    public boolean isNeedSyncRtc() {
        return isNeedSyncRtc;
    }

    public void setNeedSyncRtc(boolean needSyncRtc) {
        isNeedSyncRtc = needSyncRtc;
    }

    /**
     * Ranges from 0 to 15, taken from bits 1 to 4 of the second byte of a type 0x0A record.
     */
    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Either 32 or 0, and stays 0 when no type 0x0A record was parsed.
     */
    public int getCalibrateDataLength() {
        return calibrateDataLength;
    }

    public void setCalibrateDataLength(int calibrateDataLength) {
        this.calibrateDataLength = calibrateDataLength;
    }
}
