package com.quariria.nokeeu.key.listener;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCustomDataResponse;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Both callbacks default to empty bodies; override only the outcomes to handle. Failure details
 * arrive as an QuaririaException.
 */
public class VehicleCustomDataListener {
    public VehicleCustomDataListener() {
    }

    /**
     * 自定义数据服务成功回调
     *
     * @param customDataResponse 自定义数据服务返回的数据
     */
    public void onSuccess(QuaririaVehicleCustomDataResponse customDataResponse) {
    }

    /**
     * 失败回调
     *
     * @param exception 错误信息
     */
    public void onFailure(QuaririaException exception) {
    }
}
