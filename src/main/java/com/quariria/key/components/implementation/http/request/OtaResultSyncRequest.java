/*
 * Request that reports an OTA task result. It holds the upgrade time, result, task number and
 * type, all as strings, plus the inherited vehicle id.
 */
package com.quariria.key.components.implementation.http.request;

public class OtaResultSyncRequest extends BaseRequest {
    /**
     * 升级时间
     */
    private String taskUpgradeTime;

    /**
     * 升级结果
     */
    private String taskUpgradeResult;

    /**
     * 任务编号
     */
    private String taskNo;

    /**
     * 类型
     */
    private String type;

    public String getTaskNo() {
        return taskNo;
    }

    public String getTaskUpgradeResult() {
        return taskUpgradeResult;
    }

    public String getTaskUpgradeTime() {
        return taskUpgradeTime;
    }

    public String getType() {
        return type;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setTaskUpgradeResult(String taskUpgradeResult) {
        this.taskUpgradeResult = taskUpgradeResult;
    }

    public void setTaskUpgradeTime(String taskUpgradeTime) {
        this.taskUpgradeTime = taskUpgradeTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Writes five quoted fields in the order vehicleId, taskUpgradeTime, taskUpgradeResult,
        // taskNo, type. For example, vehicle v1, time t, result r, task 7 and type a give
        // {"vehicleId":"v1","taskUpgradeTime":"t","taskUpgradeResult":"r","taskNo":"7","type":"a"},
        // and taskNo stays quoted even when it holds digits.
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"vehicleId\":\"")
                .append(getVehicleId());
        builder.append('\"');
        builder.append(',');
        builder.append("\"taskUpgradeTime\":\"")
                .append(taskUpgradeTime);
        builder.append('\"');
        builder.append(',');
        builder.append("\"taskUpgradeResult\":\"")
                .append(taskUpgradeResult);
        builder.append('\"');
        builder.append(',');
        builder.append("\"taskNo\":\"")
                .append(taskNo);
        builder.append('\"');
        builder.append(',');
        builder.append("\"type\":\"")
                .append(type);
        builder.append('\"');
        builder.append('}');
        return builder.toString();
    }
}
