/*
 * Request that pairs a random string with vehicle data. Both are set at construction and can be
 * changed later, and toString emits them as a two-field JSON object.
 */
package com.quariria.key.components.implementation.http.request;

/**
 * 获取校准时间请求类
 */
public class GetRtcTimeRequest extends BaseRequest {

    /**
     * 随机数
     */
    private String randomStr;

    /**
     * 车辆数据
     */
    private String vehicleData;

    public GetRtcTimeRequest(String randomStr, String vehicleData) {
        this.randomStr = randomStr;
        this.vehicleData = vehicleData;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public String getVehicleData() {
        return vehicleData;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public void setVehicleData(String vehicleData) {
        this.vehicleData = vehicleData;
    }

    @Override
    public String toString() {
        // For example, randomStr "ab" and vehicleData "cd" give
        // {"randomStr":"ab","vehicleData":"cd"}. Both values are appended unescaped, and a null
        // one appears as "null".
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"randomStr\":\"")
                .append(randomStr)
                .append('\"');
        builder.append(',');
        builder.append("\"vehicleData\":\"")
                .append(vehicleData)
                .append('\"');
        builder.append('}');
        return builder.toString();
    }
}
