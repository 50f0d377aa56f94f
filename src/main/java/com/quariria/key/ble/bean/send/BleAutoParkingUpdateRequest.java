/*
 * Turns caller data into a parking update frame, passes it through DKTAHelper2 and returns the
 * helper's output; bound to BleAutoParkingUpdateResponse with command type 1 and code 17.
 * packageData() prefixes the data with a type byte from the SpecialCommand configuration and a
 * length byte. proto2byte() hands that frame and the vehicle id to sendCommandWithId and returns
 * the result. When packaging fails or the helper reports failure, the result is an empty array.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.BleAutoParkingUpdateResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

@ProtocolBinding(
    protocol = BleAutoParkingUpdateResponse.class,
    info = @CommandInfo(type = 1, code = 17)
)
public class BleAutoParkingUpdateRequest implements IBaseProtocol, IResendProtocol {

    /**
     * Empty by default; set with setVin() and read with getVin().
     */
    private String vehicleId = "";
    private byte[] data = new byte[0];
    private BleResendManager resendManager = null;

    /**
     * 包装数据包
     *
     * @return 数据包
     */
    private byte[] packageData() {
        // Returned when the configured prefix cannot be used.
        byte[] emptyByte = new byte[0];

        byte[] deviceCustomTLVs = getData();
        int deviceCustomTLVsLength = deviceCustomTLVs.length;
        int deviceHelloByteLength = deviceCustomTLVsLength + 2;
        byte[] deviceHelloByte = new byte[deviceHelloByteLength];

        // Hex-decoded value of Piloted_PARKING_UPDATE at index 1. Only its first byte is used, yet
        // at least 3 bytes are required, and a null or shorter value stops packaging.
        byte[] bytes = ByteTools.hexStringToBytes(SpecialCommand.getValue(SpecialCommand.Piloted_PARKING_UPDATE, 1));
        if (bytes == null || bytes.length < 3) {
            return emptyByte;
        }
        deviceHelloByte[0] = bytes[0];
        // The data length is stored in a single byte, after the configured type byte.
        deviceHelloByte[1] = (byte) deviceCustomTLVsLength;
        System.arraycopy(getData(), 0, deviceHelloByte, 2, deviceCustomTLVsLength);

        return deviceHelloByte;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public BleResendManager getResendManager() {
        // Created once and reused. Unlike its sibling requests, it sets no resend count or split
        // time, so the manager's own defaults apply.
        if (resendManager != null) {
            return resendManager;
        }
        resendManager = new BleResendManager() {
            @Override
            public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol receiveProtocol) {

            }
        };
        return resendManager;
    }

    public String getVin() {
        return vehicleId;
    }

    @Override
    public byte[] proto2byte() {

        byte[] data = new byte[0];
        byte[] packageData = packageData();
        // Nothing is sent when packaging produced no bytes.
        if (packageData == null || packageData.length == 0) {
            return data;
        }
        DKTAHelper2 helper = DKTAHelper2.getInstance();
        // Command id 17 is the same value as the code in this class's CommandInfo.
        ApiResponse response = helper.sendCommandWithId(getVin(), packageData, (short) 17);
        // On failure the empty array is returned.
        if (response.isSuccess()) {
            data = (byte[]) response.getData();
        }
        return data;
    }

    @Override
    public void byte2proto(byte[] aByte, byte cmd, String requestId) {
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setVin(String vin) {
        this.vehicleId = vin;
    }

    @Override
    public String toString() {
        // The vehicle id goes through DKString.captchaString, and the data is shown in hex.
        return "BleAutoParkingUpdateRequest: "
            + "vehicleId = " + DKString.captchaString(getVin())
            + " data = " + ByteTools.hexBytes2String(getData());
    }
}
