/*
 * Builds the 9-byte payload that answers a vehicle random-number message, and is bound to
 * VerifyRandomResponse. Callers set the serial code, message id and result on Builder. Its build()
 * copies them into a new instance through private setters, and proto2byte() then puts each value
 * at a fixed position. Decoding is not supported, so byte2proto() leaves the object unchanged.
 * Each getResendManager() call returns the same manager with resending turned off.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.VerifyRandomResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.tools.ByteTools;

/**
 * 应答车辆随机数
 */
@ProtocolBinding(
    protocol = VerifyRandomResponse.class,
    info = @CommandInfo
)
public class AnswerVehicleRandomRequest implements IBaseProtocol, IResendProtocol {

    /**
     * Only the low 8 bits reach the payload, so 0x1A5 is sent as 0xA5.
     */
    private int answerMsgId;//答随机数的ID，1Byte
    private short answerSerialCode;// 答随机数的流水号，2Byte
    private byte result;//答随机数结果 1Byte

    /**
     * Created on the first getResendManager() call and reused after that.
     */
    private BleResendManager resendManager = null;//自定义超时重发管理类

    /**
     * Private, so instances come only from Builder.build().
     */
    private AnswerVehicleRandomRequest() {
    }

    /**
     * 使用builder构造protocol，不支持从byte转向protocol对象
     *
     * @param aByte
     * @throws BleException2
     */
    @Override
    public void byte2proto(byte[] aByte, byte cmd, String requestId) throws BleException2 {

    }

    /**
     * 从protocol对象转向byte[]
     *
     * @return
     */
    @Override
    public byte[] proto2byte() {
        // Layout: bytes 0-1 hold the serial code, byte 2 the message id, bytes 3-5 zero, bytes 6
        // and 7 the fixed values 2 and 1, and byte 8 the result.
        byte[] result = new byte[9];
        /////// 答随机数的流水号 start
        ByteTools.putShort(result, answerSerialCode, 0);
        /////// 答随机数的流水号 end

        /////// 答随机数的ID start
        result[2] = (byte) answerMsgId;
        /////// 答随机数的ID end

        /////// 第3~5字节补零 start
        System.arraycopy(new byte[3], 0, result, 3, 3);
        /////// 第3~5字节补零 end

        result[6] = 2;
        result[7] = 1;

        ///////////// 答随机数结果 start
        result[8] = this.result;
        ///////////// 答随机数结果 end

        return result;
    }

    @Override
    public BleResendManager getResendManager() {
        // Creates the manager lazily; its receiveProto does nothing with replies.
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol receiveProtocol) {

                }
            };
        }
        // Runs on every call, not only at creation, so the shared manager is always reset to 0
        // resends and a split time of 5000.
        resendManager.setMaxResendCount(0);
        resendManager.setSpiltTime(5000);
        return resendManager;
    }

    /**
     * 设置答随机数流水号
     *
     * @param answerSerialCode
     */
    private void setAnswerSerialCode(short answerSerialCode) {
        this.answerSerialCode = answerSerialCode;
    }

    /**
     * 设置答随机数ID
     *
     * @param answerMsgId
     */
    private void setAnswerMsgId(int answerMsgId) {
        this.answerMsgId = answerMsgId;
    }

    /**
     * 设置答随机数结果
     *
     * @param result
     */
    private void setResult(byte result) {
        this.result = result;
    }


    /**
     * Any field left unset stays 0 in the built request, because build() copies every field
     * without checks.
     */
    public static class Builder {
        private short answerSerialCode;//答随机数的流水号 2byte
        private int answerMsgId;//答随机数ID 1byte
        private byte result;//答随机数结果 1byte

        /**
         * Each call yields a new request, so one Builder can produce several requests with the
         * same values.
         */
        public AnswerVehicleRandomRequest build() {
            AnswerVehicleRandomRequest req = new AnswerVehicleRandomRequest();
            req.setAnswerSerialCode(answerSerialCode);
            req.setAnswerMsgId(answerMsgId);
            req.setResult(result);
            return req;
        }

        public Builder setAnswerSerialCode(short answerSerialCode) {
            this.answerSerialCode = answerSerialCode;
            return this;
        }

        public Builder setAnswerMsgId(int answerMsgId) {
            this.answerMsgId = answerMsgId;
            return this;
        }

        public Builder setResult(byte result) {
            this.result = result;
            return this;
        }
    }
}
