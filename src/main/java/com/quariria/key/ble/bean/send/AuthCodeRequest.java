/*
 * Derives an authorization code from a vehicle id and a random value, then frames it for sending;
 * bound to AuthCodeResponse with command type 1 and code 49. Callers must set both the vehicle id
 * and the random data before proto2byte(), which hashes, encrypts and frames them. byte2proto()
 * ignores incoming bytes, and resending is off.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.AuthCodeResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DataConversionCenter;

@ProtocolBinding(
    protocol = AuthCodeResponse.class,
    info = @CommandInfo(type = 1, code = 49, flag = 0)
)
public class AuthCodeRequest implements IBaseProtocol, IResendProtocol {

    /**
     * Random value to encrypt; it is turned into a hex string before encryption.
     */
    byte[] randomData;
    /**
     * Expected as a hex string, since proto2byte() decodes it with hexStringToBytes.
     */
    String vehicleId;
    private BleResendManager resendManager = null;

    public byte[] getRandomData() {
        return randomData;
    }

    @Override
    public BleResendManager getResendManager() {
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol receiveProtocol) {

                }
            };
        }
        // Reset on every call to no resends and a split time of 5000.
        resendManager.setMaxResendCount(0);
        resendManager.setSpiltTime(5000);
        return resendManager;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * 用车辆ID两次SHA256结果的前32位十六进制字符对随机数做AES加密，取前16字节作为授权码
     */
    @Override
    public byte[] proto2byte() {
        String vehicleId = getVehicleId();
        byte[] vehicleIdByte = ByteTools.hexStringToBytes(vehicleId);
        // The decoded id bytes are hashed with SHA-256, and that digest is hashed again.
        byte[] sha256Array = ByteTools.getSHA256Array(vehicleIdByte);
        byte[] sha256Array2 = ByteTools.getSHA256Array(sha256Array);
        String hexString = ByteTools.hexBytes2String(sha256Array2);
        // The first 32 characters of the second digest's hex form are used as the AES key string.
        String sha256 = hexString.substring(0, 32);
        String randomDataString = ByteTools.hexBytes2String(getRandomData());
        byte[] AESAuthCode = DataConversionCenter.encryptAES(sha256, randomDataString, "");
        // Only the first 16 bytes of the cipher output are kept as the code.
        byte[] authCodeArray = ByteTools.getStartBytes(AESAuthCode, 16);
        // Three-byte header of 1, 0 and the code length. For a 16-byte code the result is 19
        // bytes: the header followed by the code.
        byte[] header = new byte[3];
        header[0] = 1;
        header[1] = 0;
        header[2] = (byte) authCodeArray.length;
        byte[] result = new byte[(authCodeArray.length + 3)];
        System.arraycopy(header, 0, result, 0, 3);
        System.arraycopy(authCodeArray, 0, result, 3, authCodeArray.length);
        return result;
    }

    public void setRandomData(byte[] randomData) {
        this.randomData = randomData;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public void byte2proto(byte[] aByte, byte cmd, String requestId) throws BleException2 {

    }
}
