package com.quariria.key.ble.bean;

import com.quariria.key.components.dependence.ble.exception.BleException2;

/**
 * Converts between a protocol object and its bytes; byte2proto may throw BleException2.
 */
public interface IBaseProtocol {
    /**
     * protocol转化为byte
     *
     * @return byte[]
     */
    byte[] proto2byte();

    /**
     * 从byte转换为protocol
     *
     * @param data     数据
     * @param ivBase64 base64的iv
     * @throws BleException2 异常
     */
    void byte2proto(byte[] data, byte cmdId, String ivBase64) throws BleException2;
}
