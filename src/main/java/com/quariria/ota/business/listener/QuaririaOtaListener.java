package com.quariria.ota.business.listener;

import com.quariria.key.components.implementation.http.response.bean.QuaririaOtaVersionInfo;

/**
 * Every callback has an empty body, so a subclass overrides only the events it needs; events it
 * does not override are silently dropped.
 */
public class QuaririaOtaListener {


    /**
     * vin : 车辆唯一识别码
     * otaVersionInfo: OTA更新信息
     *
     * @param responCode 响应编码
     */
    public void onOtaVersionInfo(String vin, QuaririaOtaVersionInfo otaVersionInfo,
                                 int responCode) {

    }


    /**
     * vin : 车辆唯一识别码
     * status: 下载进度状态信息
     * percent : 百分比
     */
    public void onOtaProgress(String vin, int status, int percent, String message) {

    }

    /**
     * vin : 车辆唯一识别码
     */
    public void onOtaResult(String vin, String messageOwner, int messageState) {

    }

}
