package com.quariria.key.xplan.vehicle;

/**
 * A connected vehicle as the xplan feature exchange describes it: serial number, VIN, RTC state,
 * firmware and hardware versions, bond state and command protocol version.
 */
public class VehicleDevice {

    private String sn;
    private String vin;
    /** 0 no RTC, 1 RTC random only, 2 RTC random and vehicle time. */
    private int rtcStatus;
    private byte[] rtcRandom = new byte[0];
    private byte[] vehicleTimestamp = new byte[0];
    private String bleFirmwareVersion;
    private String bleFirmwareBuildNO;
    private String hardwareVersion;
    /** Base64. */
    private String mainframeVersion;
    private byte bondState;
    private byte commandProtocolVersion;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setRtcStatus(int rtcStatus) {
        this.rtcStatus = rtcStatus;
    }

    public void setRtcRandom(byte[] rtcRandom) {
        this.rtcRandom = rtcRandom;
    }

    public void setVehicleTimestamp(byte[] vehicleTimestamp) {
        this.vehicleTimestamp = vehicleTimestamp;
    }

    public void setBleFirmwareVersion(String bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
    }

    public void setBleFirmwareBuildNO(String bleFirmwareBuildNO) {
        this.bleFirmwareBuildNO = bleFirmwareBuildNO;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setMainframeVersion(String mainframeVersion) {
        this.mainframeVersion = mainframeVersion;
    }

    public void setBondState(byte bondState) {
        this.bondState = bondState;
    }

    public void setCommandProtocolVersion(byte commandProtocolVersion) {
        this.commandProtocolVersion = commandProtocolVersion;
    }
}
