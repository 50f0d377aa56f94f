/*
 * Holds one segment of an OTA package as plain mutable fields with getters and setters and no
 * checks. OtaUtils reads it in three ways: buildUdsRequest picks a byte from updateMode,
 * buildMemoryRequest turns startAddress into bytes and encodes dataLength, and totalDataLength
 * sums sequence over the segments whose mode is not MCUB.
 */
package com.quariria.ota.business.model;

/**
 * OTA数据包的片段，包含升级模式或者升级目的地址等信息
 */
public final class OtaSegment {
    /**
     * 升级模式 HSM,MCUA,MCUB,BLE
     */
    private String updateMode;
    /**
     * 升级目的地址（hex字符串）
     */
    private String startAddress;
    /**
     * 非MCUB段计入总数据长度的数值
     */
    private int sequence;
    /**
     * 当前section的大小
     */
    private int dataLength;
    /**
     * 升级包对应的label信息
     */
    private String label;
    /**
     * 升级包数据
     */
    private byte[] data;

    /**
     * A null or empty address makes OtaUtils.buildMemoryRequest log and return null instead of a
     * request.
     */
    public final String getStartAddress() {
        return startAddress;
    }

    public final void setUpdateMode(String aUpdateMode) {
        updateMode = aUpdateMode;
    }

    public final String getLabel() {
        return label;
    }

    public final String getUpdateMode() {
        return updateMode;
    }

    public final void setLabel(String aLabel) {
        label = aLabel;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setDataLength(int aDataLength) {
        dataLength = aDataLength;
    }

    public final int getDataLength() {
        return dataLength;
    }

    public final void setStartAddress(String aStartAddress) {
        startAddress = aStartAddress;
    }

    public final int getSequence() {
        return sequence;
    }

    /**
     * The array reference is stored as given, so later changes to the caller's array show through
     * getData.
     */
    public final void setData(byte[] aData) {
        data = aData;
    }

    public final void setSequence(int aSequence) {
        sequence = aSequence;
    }
}
