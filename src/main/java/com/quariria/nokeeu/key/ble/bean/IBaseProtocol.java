/*
 * A protocol message that serializes to bytes, parses from bytes at an offset, and reports its
 * type and URI.
 */
package com.quariria.nokeeu.key.ble.bean;

import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;

public interface IBaseProtocol {
    byte[] proto2byte();

    void byte2proto(byte[] data, int offset, String tag) throws BleBizException;

    int getMessageType();

    byte[] getMessageUri();
}
