/*
 * Request that carries brand, model, BLE SDK version and vehicle id for the calibration-data call;
 * toString serializes them as a flat JSON object.
 */
package com.quariria.key.components.implementation.http.request;

/**
 * 功能描述：校准数据请求对象
 */
public class GetCalibrationDataRequest extends BaseRequest {

    /**
     * 车辆厂商
     */
    private String brand;

    /**
     * 车型
     */
    private String model;

    /**
     * blesdk版本号
     */
    private String bleSdkVersion;

    /**
     * 车辆ID
     */
    private String vehicleId;

    public String getBleSdkVersion() {
        return bleSdkVersion;
    }

    public void setBleSdkVersion(String bleSdkVersion) {
        this.bleSdkVersion = bleSdkVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Overrides the base accessor with this class's own field. ResponseCallback.getVehicleId and
     * any other BaseRequest caller therefore see the value set here, while BaseRequest's private
     * vehicleId stays unset.
     */
    @Override
    public String getVehicleId() {
        return vehicleId;
    }

    @Override
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        // Writes vehicleId first, then brand, bleSdkVersion and model, each as a quoted string
        // with no escaping.
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"vehicleId\":\"")
                .append(vehicleId)
                .append('\"');
        builder.append(',');
        builder.append("\"brand\":\"")
                .append(brand)
                .append('\"');
        builder.append(',');
        builder.append("\"bleSdkVersion\":\"")
                .append(bleSdkVersion)
                .append('\"');
        builder.append(',');
        builder.append("\"model\":\"")
                .append(model)
                .append('\"');
        builder.append('}');
        return builder.toString();
    }
}
