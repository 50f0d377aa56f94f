/*
 * Request that saves a vehicle's model data: vehicle id, vmiNo and part number, all fixed at
 * construction. toString renders them as a three-field JSON object.
 */
package com.quariria.key.components.implementation.http.request;

/**
 * 功能描述：车型信息保存请求对象
 */
public class SaveVehicleModelRequest extends BaseRequest {

    private String vmiNo;

    /**
     * 车型配置代码
     */
    private String partNum;

    public SaveVehicleModelRequest(String vehicleId,
                                   String vmiNo,
                                   String partNum) {
        // The vehicle id goes through the inherited setter. It is stored in BaseRequest and is the
        // value ResponseCallback reads when this request is marked for encryption.
        setVehicleId(vehicleId);
        this.vmiNo = vmiNo;
        this.partNum = partNum;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"vehicleId\":\"")
                .append(getVehicleId());
        builder.append('\"');
        builder.append(',');
        builder.append("\"vmiNo\":\"")
                .append(vmiNo);
        builder.append('\"');
        builder.append(',');
        builder.append("\"partNum\":\"")
                .append(partNum);
        builder.append('\"');
        builder.append('}');
        return builder.toString();
    }
}
