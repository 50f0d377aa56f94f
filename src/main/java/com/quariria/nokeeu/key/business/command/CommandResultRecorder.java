/*
 * Turns a vehicle command response into an event id through CommandTool, covering three outcomes:
 * execution failure, execution success, and a send failure after the command was issued. Each
 * entry point looks up the id and returns early when it is empty.
 */
package com.quariria.nokeeu.key.business.command;

import android.text.TextUtils;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.nokeeu.key.config.vehiclecommand.CommandTool;
import com.quariria.nokeeu.key.exception.QuaririaException;

class CommandResultRecorder {

    // 成功
    private static final String BP_SUCCESS = "1";
    // 错误码
    private static final String BP_ERRCODE = "error_code";
    // 操作失败
    private static final String BP_FAIL = "0";
    // 状态
    private static final String BP_STATE = "state";

    /**
     * A command code of 0 or below skips the lookup and yields the empty string, which every entry
     * point treats as having no event.
     */
    private static String getCommandEventId(QuaririaVehicleCommandResponse response) {
        String commandEventId = "";
        if (response.getCommandCode() > 0) {
            commandEventId = CommandTool.getEventId(response.getCommandCode());
        }
        return commandEventId;
    }

    /**
     * 车辆操作失败
     */
    static void onExecuteFail(QuaririaVehicleCommandResponse response, QuaririaException exception) {
        String commandEventId = getCommandEventId(response);
        if (TextUtils.isEmpty(commandEventId)) {
            return;
        }
    }

    /**
     * 车辆操作成功
     */
    static void onExecuteSuccess(QuaririaVehicleCommandResponse response) {
        String commandEventId = getCommandEventId(response);
        if (TextUtils.isEmpty(commandEventId)) {
            return;
        }
    }

    /**
     * 车辆下发指令成功，但发送失败
     */
    static void onSendFail(QuaririaVehicleCommandResponse response, QuaririaException exception) {
        String commandEventId = getCommandEventId(response);
        if (TextUtils.isEmpty(commandEventId)) {
            return;
        }
    }
}
