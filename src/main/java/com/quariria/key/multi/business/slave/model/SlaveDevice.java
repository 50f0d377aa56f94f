/*
 * Splits a slave device's byte payload into a device name and two 4-byte random values, and checks
 * a supplied randomB against the stored one. The two-argument constructor parses at once, while
 * the no-argument one leaves deviceName null and both randoms all zero.
 */
package com.quariria.key.multi.business.slave.model;

import com.quariria.key.tools.ByteTools;

/**
 * 从机设备信息，由数据解析出设备名与随机数 A、B
 */

public class SlaveDevice {
    private byte[] data;
    private String vehicleId;
    private String deviceName;

    private byte[] randomA = new byte[4];
    private byte[] randomB = new byte[4];

    public SlaveDevice() {
    }

    /**
     * data needs at least 10 bytes, or the array copies throw IndexOutOfBoundsException.
     */
    public SlaveDevice(String vehicleId, byte[] data) {
        this.vehicleId = vehicleId;
        this.data = data;
        parseData();
    }

    private void parseData() {
        // 前 2 字节拼入设备名，随后依次为 randomA（4 字节）和 randomB（4 字节）
        byte[] mackinid = new byte[2];
        System.arraycopy(data, 0, mackinid, 0, 2);
        String macki = ByteTools.bytesToString(mackinid);
        // For example, vehicleId "12" yields "STB12" followed by the text of the first two bytes.
        deviceName = "STB".concat(vehicleId).concat(macki);

        System.arraycopy(data, 2, randomA, 0, randomA.length);
        System.arraycopy(data, 6, randomB, 0, randomB.length);
    }

    public boolean checkRandomBSuccess(byte[] randomB) {
        if (null == randomB || null == this.randomB) {
            return false;
        }
        // Compares hex text, so equal contents match even in separate arrays.
        return ByteTools.hexBytes2String(randomB).equals(ByteTools.hexBytes2String(this.randomB));
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the internal array itself, so a caller's edits change the stored value.
     */
    public byte[] getRandomA() {
        return randomA;
    }

    public byte[] getRandomB() {
        return randomB;
    }

    @Override
    public String toString() {
        return "deviceName: " + deviceName + ": randomA: " + ByteTools.hexBytes2String(randomA) + "  randomB: " + ByteTools.hexBytes2String(randomB);
    }
}
