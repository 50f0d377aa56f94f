/*
 * Builds and parses whole Bluetooth message frames. On the sending side, setProtoData serializes
 * an IBaseProtocol into the body and prefixes its two-byte URI code unless the code is in the
 * signed set. proto2byte then puts a 16-byte header in front of that body. On the receiving side,
 * byte2proto reads the URI from the first two bytes and walks tag-length-value fields for a result
 * code (tag 1) and message content (tag 2). It throws on a non-success result, otherwise
 * instantiating the target class and handing it the content. The proto field is shared by both
 * paths.
 */
package com.quariria.key.ble.bean;

import com.quariria.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.key.business.command.VehicleStatus;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * 蓝牙整包消息体
 * 
 */
public class BleWholeProtocol {

    public static final String TAG       = "BleWholeProtocol";
    private short              ST_ID     = 0;
    private short              DT_ID     = 0;
    private short              bodyLen   = 0;
    /**
     * Holds the two URI bytes taken from the protocol annotation in setProtoData.
     */
    private byte[]             URI = new byte[2];
    private IBaseProtocol      proto     = null;
    /**
     * Starts empty so a frame built without setProtoData has a zero-length body.
     */
    private byte[]             messageBody = new byte[0];

    public BleWholeProtocol() {
    }

    public void byte2proto(byte[] bleMessage, Class<? extends IBaseProtocol> clazz, String fromClass)
            throws BleException2 {
        try {
            // 解析消息
            byte tag;
            byte[] tagContent = new byte[0];
            byte[] msgContent = new byte[0];
            int allLen = bleMessage.length;
            int seek = 0;
            short uri;// uri 码
            seek += 2;// 空出前两位工位
            uri = ByteTools.getShort(bleMessage, 0);
            // Each field is one tag byte, a two-byte length, then that many value bytes; a length
            // running past the array makes arraycopy throw, which ends as PARSE_ERROR.
            while (seek < allLen - 1) {
                tag = bleMessage[seek];
                int len = ByteTools.getShort(bleMessage, seek + 1);
                byte[] temp = new byte[len];
                System.arraycopy(bleMessage, seek + 3, temp, 0, len);
                // For signed or unencrypted URIs the content handed on is the whole frame, not one
                // field.
                if (haveSign(uri)||isUnencrypted(uri)) {
                    msgContent = bleMessage;
                }
                seek += 3;
                if (tag == 1) { // TLV格式的协议tag值为1
                    tagContent = temp;
                    seek += len;
                } else if (tag == 2 && (haveSign(uri)||isUnencrypted(uri))) {
                    // Moving seek to the last index ends the loop, so fields after this tag 2
                    // field are not read.
                    seek = bleMessage.length - 1;
                    // proto here is whatever was set before this call, since the new instance is
                    // created only after the loop.
                    if (proto instanceof BleVehicleControlResponse && tagContent.length > 0) {
                        ((BleVehicleControlResponse) proto).setResult(ByteTools.bytesToIntBig(tagContent));
                    }
                } else {
                    if (tag == 2) {
                        msgContent = temp;
                    }
                    seek += len;
                }
            }

            // If no tag 1 field was seen, tagContent is empty and reading index 0 throws before
            // the URI is checked, even for unencrypted URIs, giving PARSE_ERROR.
            if (tagContent[0] != VehicleErrorCode.SUCCESS&&!isUnencrypted(uri)) { // 车端返回了错误码
                LogUtils.i(TAG,
                        clazz.getName() + "返回了错误码：" + ByteTools.hexBytes2String(tagContent));
                // The error code is the whole result field read big-endian, not just its first
                // byte.
                BleException2 e1 = new BleException2((int) ByteTools.bytesToIntBig(tagContent),
                        "车端返回了错误码：" + ByteTools.hexBytes2String(tagContent));
                e1.setExtra(ByteTools.hexBytes2String(tagContent));
                throw e1;
            }
            // 目标类为空时无法解析
            if (clazz == null) {
                throw new BleException2(BleErrorMessages.PARSE_ERROR);
            }
            proto = clazz.newInstance();
            // Only the first result byte goes to the parsed protocol together with the chosen
            // content.
            proto.byte2proto(msgContent, tagContent[0], fromClass);
        } catch (BleException2 e) {
            LogUtils.e(this, "byte2proto发生了异常: " + e);

            // The exception is rebuilt with the same code, extra and detail.
            BleException2 ex = new BleException2(e.getCode());
            ex.setExtra(e.getExtra());
            ex.setDetail(e.getDetail());
            throw ex;
        } catch (Exception e) {
            LogUtils.e(this, "byte2proto发生了异常: " + e.getMessage());
            // Any other failure, such as a bad length or a failed instantiation, is reported as
            // PARSE_ERROR.
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
    }

    public short getBodyLen() {
        return bodyLen;
    }

    public short getDT_ID() {
        return DT_ID;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public short getMsgSerialCode() {
        return ST_ID;
    }

    public IBaseProtocol getProto() {
        return proto;
    }

    /**
     * URIs 17 through 26 inclusive count as signed: setProtoData adds no URI prefix to their body,
     * and byte2proto keeps the whole frame as content.
     */
    private boolean haveSign(short uri) {
        return uri == 17
                || uri == 18
                || uri == 19
                || uri == 20
                || uri == 21
                || uri == 22
                || uri == 23
                || uri == 24
                || uri == 25
                || uri == 26;
    }

    private boolean isUnencrypted(short uri){
        return uri==UriCode.AUTH_CODE_REQUEST
                || uri == UriCode.AUTH_CODE_RESPONSE
                || uri == UriCode.CALIBRATION_DEBUG_SEND
                || uri == UriCode.CALIBRATION_DEBUG_RESPONSE;

    }
    /**
     * A length of -1 means the real body length is used, with count and index both 0.
     */
    public byte[] proto2byte(short flagId) {
        return proto2byte(flagId, (short) -1, 0, 0);
    }

    public byte[] proto2byte(short flagId, short bodyLen, int count, int index) {
        byte[] flag;
        byte version;
        byte[] out;
        if (bodyLen < 0) {
            this.bodyLen = (short) messageBody.length;
        } else {
            this.bodyLen = bodyLen;
        }
        ProtocolBinding binding = proto.getClass().getAnnotation(ProtocolBinding.class);

        if (binding == null) {
            LogUtils.e(BleWholeProtocol.class, "发送的数据没有协议注解，无法获取Version");
            // Without the annotation no version byte can be chosen, so no frame is built.
            return null;
        }
        version = VehicleStatus.getType(binding);
        // The flag word is made from the version text followed by the index digits, then count
        // passed to binary2decimal with width 29, and is written at offset 12.
        String versionAndIndex = VehicleStatus.getInstance().getVersion() + "" + index;
        String binary = ByteTools.binary2decimal(count, 29);
        flag = ByteTools.binaryToHex(versionAndIndex + binary, 4);
        // The serial number passed in replaces any value set earlier and goes into the header.
        this.ST_ID = flagId;
        // Header layout: 0 version, 1 status, 2 flag, 3 reserved, 4-5 ST_ID, 6-7 DT_ID, 8-11
        // length, 12-15 flag word, then the body from offset 16.
        byte[] msg = new byte[this.messageBody.length + 16];
        msg[0] = version;
        msg[1] = VehicleStatus.getInstance().getStatus();
        msg[2] = VehicleStatus.getFlag(binding);
        VehicleStatus.getInstance();
        msg[3] = 0x00; // 保留位
        ByteTools.putShort(msg, ST_ID, 4);
        ByteTools.putShort(msg, DT_ID, 6);
        // The length is formatted as eight hex digits, for example a 300-byte body gives 0000012c,
        // and that is copied to offset 8.
        out = ByteTools.hexStringToBytes(String.format("%08x", this.bodyLen));

        System.arraycopy(out, 0, msg, 8, out.length);
        System.arraycopy(flag, 0, msg, 12, flag.length);
        System.arraycopy(messageBody, 0, msg, 16, messageBody.length);

        return msg;
    }

    public void setBodyLen(short bodyLen) {
        this.bodyLen = bodyLen;
    }

    public void setDT_ID(short DT_ID) {
        this.DT_ID = DT_ID;
    }

    public void setMessageBody(byte[] messageBody) {
        this.messageBody = ByteTools.cloneBytes(messageBody);
    }

    public void setMsgSerialCode(short msgSerialCode) {
        this.ST_ID = msgSerialCode;
    }

    public void setProto(IBaseProtocol proto) {
        this.proto = proto;
    }

    public void setProtoData(IBaseProtocol proto) {
        this.proto = proto;
        if (proto == null) {
            LogUtils.e(BleWholeProtocol.class, "发送的数据没有协议");
            return;
        }
        // A protocol that serializes to null is treated as an empty body.
        messageBody = proto.proto2byte();
        if (messageBody == null) {
            messageBody = new byte[0];
        }
        ProtocolBinding msgId = proto.getClass().getAnnotation(ProtocolBinding.class);
        if (msgId == null) {
            LogUtils.e(BleWholeProtocol.class, "发送的数据没有协议注解，无法获取MsgId");
            // Without the annotation the body is left unprefixed and URI keeps its earlier value.
            return;
        }
        URI = ByteTools.shortToBytes(VehicleStatus.getCode(msgId), true);
        short uri= ByteTools.getShort(URI,0);
        // For unsigned URIs the body becomes URI plus body, so a 10-byte body grows to 12 bytes.
        if (!haveSign(uri)) {
            byte[] temp = new byte[messageBody.length + URI.length];
            System.arraycopy(URI, 0, temp, 0, URI.length);
            System.arraycopy(messageBody, 0, temp, URI.length,
                    messageBody.length);
            messageBody = temp;
        }
    }

    @Override
    public String toString() {
        return "BleWholeProtocol:解析协议类 = " + (proto == null ? "" : proto.getClass().getSimpleName());
    }
}
