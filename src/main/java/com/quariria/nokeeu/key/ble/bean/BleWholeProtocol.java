/*
 * Pairs a parsed protocol object with the raw message body it came from. Both the constructor and
 * the setter turn a null body into an empty array, so getMessageBody never returns null; the
 * no-argument constructor leaves proto null.
 */
package com.quariria.nokeeu.key.ble.bean;

/**
 * A received message with the protocol object read from it.
 */
public class BleWholeProtocol {
    private IBaseProtocol proto;
    private byte[] messageBody = new byte[0];

    public BleWholeProtocol() {
    }

    public BleWholeProtocol(IBaseProtocol proto, byte[] messageBody) {
        this.proto = proto;
        this.messageBody = messageBody == null ? new byte[0] : messageBody;
    }

    public IBaseProtocol getProto() {
        return proto;
    }

    public void setProto(IBaseProtocol proto) {
        this.proto = proto;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(byte[] messageBody) {
        this.messageBody = messageBody == null ? new byte[0] : messageBody;
    }
}
