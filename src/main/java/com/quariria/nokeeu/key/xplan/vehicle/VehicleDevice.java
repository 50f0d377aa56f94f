/*
 * Holds one vehicle's ids, clock data, firmware versions and protocol settings as plain fields
 * with getters and setters. No setter checks or copies its argument, so an array passed in is
 * shared with the caller. The byte arrays start empty rather than null, and the strings start
 * null. Only isCompatCommand derives anything, from the command protocol version.
 */
package com.quariria.nokeeu.key.xplan.vehicle;

/**
 * What the SDK knows of a connected vehicle, filled by the feature exchange.
 */
public class VehicleDevice extends PeripheralDevice {
    private String sn;
    private String vin;
    private int rtcStatus;
    /**
     * Empty until set, but a setter may still put null here.
     */
    private byte[] rtcRandom = new byte[0];
    private byte[] vehicleTimestamp = new byte[0];
    private String bleFirmwareVersion;
    private String bleFirmwareBuildNO;
    private String hardwareVersion;
    private String mainframeVersion;
    private byte bondState;
    /**
     * Stays 0 until set, which makes isCompatCommand true for a new device.
     */
    private byte commandProtocolVersion;
    private int cipherSuiteCode;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public int getRtcStatus() {
        return rtcStatus;
    }

    public void setRtcStatus(int rtcStatus) {
        this.rtcStatus = rtcStatus;
    }

    public byte[] getRtcRandom() {
        return rtcRandom;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getRtcRandom.
     */
    public void setRtcRandom(byte[] rtcRandom) {
        this.rtcRandom = rtcRandom;
    }

    public byte[] getVehicleTimestamp() {
        return vehicleTimestamp;
    }

    /**
     * Keeps the caller's array itself, like setRtcRandom.
     */
    public void setVehicleTimestamp(byte[] vehicleTimestamp) {
        this.vehicleTimestamp = vehicleTimestamp;
    }

    public String getBleFirmwareVersion() {
        return bleFirmwareVersion;
    }

    public void setBleFirmwareVersion(String bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
    }

    public String getBleFirmwareBuildNO() {
        return bleFirmwareBuildNO;
    }

    public void setBleFirmwareBuildNO(String bleFirmwareBuildNO) {
        this.bleFirmwareBuildNO = bleFirmwareBuildNO;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getMainframeVersion() {
        return mainframeVersion;
    }

    public void setMainframeVersion(String mainframeVersion) {
        this.mainframeVersion = mainframeVersion;
    }

    public byte getBondState() {
        return bondState;
    }

    public void setBondState(byte bondState) {
        this.bondState = bondState;
    }

    public byte getCommandProtocolVersion() {
        return commandProtocolVersion;
    }

    public void setCommandProtocolVersion(byte commandProtocolVersion) {
        this.commandProtocolVersion = commandProtocolVersion;
    }

    public int getCipherSuiteCode() {
        return cipherSuiteCode;
    }

    public void setCipherSuiteCode(int cipherSuiteCode) {
        this.cipherSuiteCode = cipherSuiteCode;
    }

    /**
     * Vehicles that reported no command protocol version (0) take commands in the compat (stone)
     * layout.
     */
    public boolean isCompatCommand() {
        return commandProtocolVersion == 0;
    }
}
