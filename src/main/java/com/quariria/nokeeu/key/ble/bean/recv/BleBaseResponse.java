/*
 * Abstract base for received BLE replies. byte2proto checks that at least two bytes follow offset
 * and reads them as uri; subclasses call it first and then parse the bytes after those two.
 * Defaults are result 0, isSuccess true, message type 0, and empty uri and encoded arrays. Helpers
 * test payload shapes and turn parse errors into BleBizException(302).
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * @Description 注册Gatt返回的类型
 */
public abstract class BleBaseResponse implements IBaseProtocol {
    /**
     * Subclasses skip this many bytes past offset to reach their payload.
     */
    public static final int  BODY_URI_LENGTH = 2;
    protected   short uri =0x0000;



    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public byte getResult() {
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


    /**
     * 是否成功
     */
    public boolean isSuccess() {
        return true;
    }


    /**
     * 实体类转byte数组
     */
    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }

    /**
     * byte数组 转实体类
     */
    @Override
    public void byte2proto(byte[] updateBytes, int offset, String sessionKey) throws BleBizException {
        // Example: a 5-byte body with offset 4 leaves 1 byte, less than 2, so 301 is thrown. An
        // offset past the end also fails this check.
        if (updateBytes.length - offset < BODY_URI_LENGTH) {
            // body 长度不够，不够 URI 长度
            throw new BleBizException(301);
        }
        // URI 从 body 第一次 offset 开始读，注意 offset
        this.uri = ByteTools.getShort(updateBytes, offset);

    }

    /**
     * 是否不支持的 URI
     */
    protected boolean isUnsupportedUri(byte[] params) {
        // A null payload is not treated as unsupported.
        if (params == null) {
            return false;
        }
        // Matches only a payload of exactly two bytes, both 0x01.
        return params.length == 2 && params[0] == 0x01 && params[1] == 0x01;
    }

    /**
     * 是否为顶层错误（报文结尾为三个 0xFF）
     */
    protected boolean isTopLevelError(byte[] params) {
        // 判断包长度
        if (params.length < 6) {
            // Payloads under 6 bytes never count, even if they end in three 0xFF bytes. In Java,
            // 0xFF read as a signed byte is -1.
            return false;
        }

        // 报文结尾是否匹配
        byte[] tail = new byte[3];
        System.arraycopy(params, params.length - 3, tail, 0, 3);
        return tail[0] == -1
                && tail[1] == -1
                && tail[2] == -1;
    }

    /**
     * Always throws after logging, so subclasses use it as an exit: no code after the call runs.
     */
    void onProtocolParseError(String msg) throws BleBizException {
        LogUtils.e(this, "出现报文解析错误：" + msg);
        throw new BleBizException(302);
    }

}
