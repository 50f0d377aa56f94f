/*
 * Builds a device-information request; bound to BleInformationResponse with command type 1 and
 * code 32. The payload is a fixed 32-byte buffer that packageData() fills with six items, each a
 * type byte and a two-byte length. proto2byte() rebuilds the buffer each time and returns it. The
 * resend manager's split time comes from timeOut, which defaults to 3000 and can be changed with
 * setTimeOut().
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.BleInformationResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(
    protocol = BleInformationResponse.class,
    info = @CommandInfo(type = 1, code = 32)
)
public class BleInformationRequest implements IBaseProtocol, IResendProtocol {
    private int timeOut = 3000;
    /**
     * Allocated once in the constructor. proto2byte() returns this same array, so each call
     * rewrites an array a caller may still hold.
     */
    byte[] data;
    int dataLen = 32;//数据包长度
    /**
     * Write position in data, moved forward by copyDataStructure().
     */
    int index = 0;


    private BleResendManager resendManager = null;

    public BleInformationRequest() {
        data = new byte[dataLen];
    }

    /**
     * 写入一个信息项：类型(1字节) + 长度(2字节) + 值
     *
     * @param type
     * @param length
     * @param value
     */
    private void copyDataStructure(byte type, int length, byte[] value) {
        // Writes the type, then the length, then the value bytes. The 3 header bytes plus the
        // value must fit in the 32-byte buffer from index, or the array writes throw.
        data[index] = type;
        index++;
        copyLengthData(length);
        // copyLengthData() does not move index, so the 2 length bytes are skipped here.
        index += 2;
        System.arraycopy(value, 0, data, index, value.length);
        index += value.length;
    }

    /**
     * 长度转换成byte[]并赋值
     *
     * @param length
     */
    private void copyLengthData(int length) {
        System.arraycopy(getLData(length), 0, data, index, 2);
    }

    /**
     * 获取length byte[]
     *
     * @param length
     * @return
     */
    private byte[] getLData(int length) {
        return ByteTools.shortToBytes((short) length, true);
    }

    /**
     * 包装设备信息
     */
    private void packageData() {
        // Reset so that repeated calls write the same positions instead of running past the
        // buffer.
        index = 0;
        // 依次写入类型 0x01~0x06 的信息项，值为空
        copyDataStructure((byte) 0x01, 1, new byte[]{});
        copyDataStructure((byte) 0x02, 3, new byte[]{});
        copyDataStructure((byte) 0x03, 1, new byte[]{});
        copyDataStructure((byte) 0x04, 1, new byte[]{});
        copyDataStructure((byte) 0x05, 4, new byte[]{});
        copyDataStructure((byte) 0x06, 4, new byte[]{});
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
        // Applied on every call, so a timeOut set later takes effect the next time the manager is
        // fetched.
        resendManager.setSpiltTime(timeOut);
        resendManager.setMaxResendCount(0);
        return resendManager;
    }

    @Override
    public void byte2proto(byte[] aByte, byte cmd, String requestId) {

    }

    @Override
    public byte[] proto2byte() {
        packageData();
        return data;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
