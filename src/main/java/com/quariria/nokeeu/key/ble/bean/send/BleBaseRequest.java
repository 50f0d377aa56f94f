/*
 * Shared base for outgoing messages. It resolves a message URI and offers helpers to prefix that
 * URI and to append a signature block built by DKTAHelper.createSignature. It also supplies zero
 * defaults for timeout, message type and URI. Subclasses override proto2byte with their own
 * encoding, while the base version only fills uri and returns an empty body.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.ble.bean.ITimeoutProtocol;
import com.quariria.nokeeu.key.business.command.ProtocolHelper;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;

/**
 * <p>
 * 描述：蓝牙请求消息体的基类
 */
public class BleBaseRequest implements IBaseProtocol, ITimeoutProtocol {

    protected static final byte DATA_SIGNATURE = 0x21;
    /**
     * 消息 URI：优先使用 getMessageUri()，否则为 [0x00][消息 ID]。
     */
    protected byte[] uri = new byte[0];

    /**
     * An override of getMessageUri that returns non-empty bytes wins. Otherwise the two-byte URI
     * uses the message ID that ProtocolHelper reads from this class's CommandProtocol annotation
     * for the current GATT version.
     */
    private void generateUri() {
        byte[] messageUri = getMessageUri();
        if (messageUri != null && messageUri.length > 0) {
            uri = messageUri;
        } else {
            uri = new byte[]{
                    (byte) 0x00,
                    (byte) ProtocolHelper.getMessageId(this.getClass().getAnnotation(CommandProtocol.class), SDKConfigManager.getGattVersion())
            };
        }
    }

    @Override
    public byte[] proto2byte() {
        generateUri();
        return new byte[0];
    }

    @Override
    public void byte2proto(byte[] data, int offset, String vin) throws BleBizException {

    }

    /**
     * Uses whatever uri holds at call time, so the prefix is empty unless generateUri ran first
     * through the base proto2byte.
     */
    protected byte[] withUri(byte[] cmdData) {
        byte[] result = new byte[uri.length + cmdData.length];
        System.arraycopy(uri, 0, result, 0, uri.length);
        System.arraycopy(cmdData, 0, result, uri.length, cmdData.length);
        return result;
    }

    /**
     * For example, a 64-byte signature yields a 66-byte block [0x41][0x21][signature] appended
     * after cmd. If signing fails, the command comes back unchanged in a new array.
     */
    protected byte[] withSignature(String vin, byte[] cmd) {
        TAResult regenerate = DKTAHelper.getInstance().createSignature(vin, cmd);
        // 签名数据
        byte[] signature = new byte[0];
        // 追加在指令后的签名信息
        byte[] signFormat = new byte[0];
        if (regenerate.isSuccess()) {
            signature = (byte[]) regenerate.getResData();
        } else {
            LogUtils.e("BleBaseRequest", "生成签名数据时出错");
        }

        // ------------------- 签名      格式 -------------------
        // |--长度 1byte = 签名数据长度 + 1--|--0x21--|--签名数据--|
        // 签名为空时不追加任何数据

        if (signature.length > 0) {
            byte signatureLength = (byte) (signature.length + 1);
            signFormat = new byte[signature.length + 2];
            signFormat[0] = signatureLength;
            signFormat[1] = DATA_SIGNATURE;
            System.arraycopy(signature, 0, signFormat, 2, signature.length);
        }

        byte[] cmdAndSign = new byte[cmd.length + signFormat.length];
        System.arraycopy(cmd, 0, cmdAndSign, 0, cmd.length);
        System.arraycopy(signFormat, 0, cmdAndSign, cmd.length, signFormat.length);
        return cmdAndSign;

    }

    /**
     * Zero is the default for timeout and message type, and the empty URI makes generateUri fall
     * back to the annotation.
     */
    @Override
    public long getTimeoutMillisecond() {
        return 0;
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public byte[] getMessageUri() {
        return new byte[0];
    }

}
