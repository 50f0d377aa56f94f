/*
 * Plain holder for the version strings of one ECU's components: MCU hardware, BLE software,
 * location algorithm and secure chip. All fields are null until set, and the class has no logic.
 */
package cn.com.galvebex.skc.entity;

public class DSPSDKVehicleFeatureVersion {
    /**
     * The field is named with capitals (MCUHardwareVersion), while its accessors use
     * getMCUHardwareVersion and a setter parameter named mcuHardwareVersion; anything that reads
     * fields by name sees the capitalised form.
     */
    private String MCUHardwareVersion;
    private String bleSoftwareVersion;
    private String ecuId;
    private String locationAlgorithmVersion;
    private String secureChipVersion;

    public String getBleSoftwareVersion() {
        return this.bleSoftwareVersion;
    }

    public String getEcuId() {
        return this.ecuId;
    }

    public String getLocationAlgorithmVersion() {
        return this.locationAlgorithmVersion;
    }

    public String getMCUHardwareVersion() {
        return this.MCUHardwareVersion;
    }

    public String getSecureChipVersion() {
        return this.secureChipVersion;
    }

    public void setBleSoftwareVersion(String bleSoftwareVersion) {
        this.bleSoftwareVersion = bleSoftwareVersion;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public void setLocationAlgorithmVersion(String locationAlgorithmVersion) {
        this.locationAlgorithmVersion = locationAlgorithmVersion;
    }

    public void setMCUHardwareVersion(String mcuHardwareVersion) {
        this.MCUHardwareVersion = mcuHardwareVersion;
    }

    public void setSecureChipVersion(String secureChipVersion) {
        this.secureChipVersion = secureChipVersion;
    }
}
