/*
 * Request body that reports the outcome of an operation for a list of key ids. toString builds the
 * JSON text by hand and also logs it.
 */
package com.quariria.key.components.implementation.http.request;

import com.google.gson.Gson;
import com.quariria.key.components.implementation.log.LogUtils;

import java.util.List;

/**
 * 推送设备状态实体类
 */
public class DeviceStateNotificationRequest extends BaseRequest {
    /**
     * 流程执行结果
     */
    private int code;

    /**
     * 数字钥匙ID列表
     */
    private List<String> keyInfoIds;

    /**
     * 失败信息
     */
    private String msg;

    /**
     * 操作类型
     */
    private String operationType;

    public int getCode() {
        return code;
    }

    public List<String> getKeyInfoIds() {
        return keyInfoIds;
    }

    public String getMsg() {
        return msg;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setKeyInfoIds(List<String> keyInfoIds) {
        this.keyInfoIds = keyInfoIds;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        // keyInfoIds goes through Gson, so the list becomes a JSON array such as ["a","b"] and a
        // null list becomes null. The string fields are quoted without escaping, so a null msg
        // appears as "null".
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"keyInfoIds\":")
                .append(new Gson().toJson(keyInfoIds));
        builder.append(',');
        builder.append("\"operationType\":\"")
                .append(operationType)
                .append('"');
        builder.append(',');
        builder.append("\"msg\":\"")
                .append(msg)
                .append('"');
        builder.append(',');
        // code is written as a bare number, for example ,"code":0}.
        builder.append("\"code\":")
                .append(code);
        builder.append('}');
        // Each toString call writes a debug log line, so string concatenation of this object also
        // logs.
        LogUtils.d("Request", builder.toString());
        return builder.toString();
    }
}
