/*
 * Describes one outgoing vehicle message: target sn, uri, payload, timeout, security level and
 * message type. isValid gates it on sn and uri only.
 */
package com.quariria.key.xplan.bean;

import android.text.TextUtils;

import com.quariria.key.xplan.tool.DByteTool;

public class XVehicleTransmission {

    /**
     * Starts as an empty array, so getData returns non-null unless setData(null) is called.
     */
    private byte[] data = new byte[0];  //payload数据
    private String sn;                  //车机SN
    /**
     * A default of 0 is stored as is. What 0 means is left to whoever reads it.
     */
    private long timeoutMillisecond = 0L;   //超时
    private byte[] uri;                 //uri
    private int securityLevel = 0;
    private int messageType = 0;

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        if (DByteTool.isEmpty(data)) return 0;
        return data.length;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public String getSn() {
        return sn;
    }

    public long getTimeoutMillisecond() {
        return timeoutMillisecond;
    }

    public byte[] getUri() {
        return uri;
    }

    /**
     * The payload is not checked: a message with an sn and a non-empty uri but no data still
     * counts as valid.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(sn)) return false;
        return !DByteTool.isEmpty(uri);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTimeoutMillisecond(long timeoutMillisecond) {
        this.timeoutMillisecond = timeoutMillisecond;
    }

    public void setUri(byte[] uri) {
        this.uri = uri;
    }

}
