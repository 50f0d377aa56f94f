package com.quariria.key.listener;

import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;

/**
 * Empty default; override it to get the response and its code.
 */
public class QuaririaSendVehicleCommandListener {
    /**
     * 车辆控制命令的响应回调
     *
     * @param command   车辆控制命令的响应
     * @param errorCode 响应码
     */
    public void onSendVehicleCommand(QuaririaVehicleCommandResponse command, int errorCode) {
    }
}
