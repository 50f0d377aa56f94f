/*
 * Builds a timed BleVehicleControlRequest from the command and hands it, with the vehicle's BLE
 * device, to the per-vin sender from BleDataSenderManager. Two callbacks then drive the listener:
 * the send callback reports write success or failure and disconnects the vehicle on failure, and
 * the response callback decodes the result byte in handleCommandResult. setCommand must be called
 * before onStart, and the listener is optional.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.command;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.bean.ResultCode;
import com.quariria.nokeeu.key.ble.bean.recv.BleBaseResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleVehicleControlRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommand;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.compat.stone.business.listener.SDKCompatVehicleCommandListener;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.tools.ByteTools;

import java.util.ArrayList;

/**
 * Sends one QuaririaVehicleCommand over BLE and maps the send outcome and the vehicle's reply onto
 * SDKCompatVehicleCommandListener callbacks.
 */
public class CommandSender {

    private static final String TAG = "CommandSender";

    private QuaririaVehicleCommand command;

    private SDKCompatVehicleCommandListener commandListener;

    public void onStart(){
        // A missing command throws here instead of being reported through the listener.
        if(getCommand() == null){
            throw new IllegalArgumentException("You must set one command");

        }
        LogUtils.d(CommandSender.class,"command:" + new Gson().toJson(getCommand()) + " value:" + ByteTools.hexBytes2String(getCommand().getValue()));
        doSendCommand(getCommand());
    }

    private QuaririaVehicleCommand getCommand() {
        return command;
    }

    private SDKCompatVehicleCommandListener getCommandListener() {
        // Without a listener, each call builds a fresh default SDKCompatVehicleCommandListener, so
        // callbacks still have a target.
        return commandListener == null ? new SDKCompatVehicleCommandListener() : commandListener;
    }

    public CommandSender setCommand(QuaririaVehicleCommand command) {
        this.command = command;
        return this;
    }

    public CommandSender setCommandListener(SDKCompatVehicleCommandListener commandListener) {
        this.commandListener = commandListener;
        return this;
    }

    private QuaririaVehicleCommandResponse getCommandResponse() {
        // Every call starts from a new QuaririaVehicleCommandResponse initialised from the current
        // command, so each callback builds its own response.
        return new QuaririaVehicleCommandResponse().init(getCommand());
    }

    private final BleOnSendCallback onSendCallback = new BleOnSendCallback() {
        @Override
        public void onSendSuccess(byte[] value) {
            getCommandListener().onSendSuccess(getCommandResponse());
        }

        @Override
        public void onSendFailure(BleBizException exception) {
            // Error code 100 is reported as an execution failure with 3002, and any other send
            // error as a send failure with 5007; either way the vehicle is disconnected
            // afterwards.
            if (exception.getErrorCode() == 100) {
                getCommandListener().onExecuteFail(getCommandResponse(), new QuaririaException(3002));
            } else {
                getCommandListener().onSendFail(getCommandResponse(), new QuaririaException(5007));
            }
            disconnectVehicle(getCommand().getVin());
        }

    };

    private final BleOnResponseCallback<BleVehicleControlResponse> onReceiveListener = new BleOnResponseCallback<BleVehicleControlResponse>() {
        @Override
        public void onReceive(BleVehicleControlResponse bleVehicleControlResponse) {
            LogUtils.i(TAG,"writeCmd onReceive " + bleVehicleControlResponse.toString());
            handleCommandResult(bleVehicleControlResponse);
        }

        @Override
        public void onFail(QuaririaException exception) {
            LogUtils.i(TAG,"writeCmd onFail " + exception.toString());
            getCommandListener().onExecuteFail(getCommandResponse(), exception);
        }
    };

    private void doSendCommand(QuaririaVehicleCommand command) {
        // The command timeout is in seconds and the request takes milliseconds, so a timeout of 10
        // becomes 10000.
        BleVehicleControlRequest cmdRequest = new BleVehicleControlRequest(command.getVin(), command.getValue())
                .setTimeoutMillisecond(command.getTimeout() * 1000);

        String vin = getCommand().getVin();

        // Sender and BLE device are both looked up by the command's vin; onSendCallback handles
        // the write and onReceiveListener the vehicle's reply.
        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin), cmdRequest, onSendCallback, onReceiveListener);

    }

    private void disconnectVehicle(String vin) {
        // An empty or null vin skips the disconnect.
        if (TextUtils.isEmpty(vin)) {
            return;
        }
        VehicleConnectManager.getInstance().get(vin).disconnectVehicle(vin);
    }

    private void handleCommandResult(BleBaseResponse bleBaseResponse) {
        // Anything other than a BleVehicleControlResponse is rejected with 8999 before any field
        // is read.
        if (!(bleBaseResponse instanceof BleVehicleControlResponse)) {
            getCommandListener().onExecuteFail(getCommandResponse(), new QuaririaException(8999));
            return;
        }
        BleVehicleControlResponse response = (BleVehicleControlResponse) bleBaseResponse;
        byte[] serialInfo = response.getData();
        printSerialInfo(serialInfo);
        LogUtils.i(TAG, "" + "返回状态:" + ResultCode.VehicleCommandResult.getStatusStr(response.getResult()));

        byte result = bleBaseResponse.getResult();
        byte reason = response.getReason();

        // Stays 0 for results 0x00, 0x01, 0x04, 0x05 and 0x06, and is used only in the closing
        // log.
        int errCode = 0;

        LogUtils.i(TAG, ("车控指令返回结果" + ("result: " + ByteTools.hexBytes2String(new byte[]{result}) + ",reason:" + ByteTools.hexBytes2String(new byte[]{reason}) + ",")) + " 完整数据： " + ByteTools.hexBytes2String(serialInfo));
        QuaririaVehicleCommandResponse commandResponse = getCommandResponse();

        commandResponse.setResult(result);
        commandResponse.setReason(reason);

        // The switch is on a signed byte, so values from 0x80 up arrive negative and, like 0x07
        // and above, fall into default with 9999.
        switch (result) {
            case 0x00:
            // 0x05 is handled the same as 0x00 and reported as plain success.
            case 0x05:
                getCommandListener().onExecuteSuccess(commandResponse);
                break;
            case 0x01:
                // 0x01 succeeds, but the reason byte is expanded into a list of warning codes.
                ArrayList<Integer> warnings = ResultCode.SuccessWithNotice.getNotice(reason);
                getCommandListener().onExecuteSuccessWithWarnings(commandResponse, warnings);
                break;
            case 0x02:
                // 0x02 and 0x03 map the reason byte through different ResultCode tables, so the
                // same reason can give different error codes.
                errCode = ResultCode.getErrorCode(reason, ResultCode.ConditionNotEnough.class);
                getCommandListener().onExecuteFail(commandResponse, new QuaririaException(errCode));
                break;
            case 0x03:
                errCode = ResultCode.getErrorCode(reason, ResultCode.Fail.class);
                getCommandListener().onExecuteFail(commandResponse, new QuaririaException(errCode));
                break;
            case 0x04:
                // 0x04 triggers no listener callback; only the closing log records it.
                break;
            case 0x06:
                // 0x06 goes to onExecuting rather than to a success or failure callback.
                getCommandListener().onExecuting(commandResponse);
                break;
            default:
                errCode = 9999;
                getCommandListener().onExecuteFail(commandResponse, new QuaririaException(errCode));
                break;
        }

        LogUtils.i(TAG,"车控结果: " + result + ", errCode : " + errCode + ", reason : " + reason + ", description : " + QuaririaErrorCode.getErrorCodeDes(errCode));

    }

    private void printSerialInfo(byte[] serialInfo) {
    }
}
