/*
 * Sends one vehicle-control command over BLE and reports its outcome to a
 * QuaririaSendVehicleCommandListener. Callers chain setCommand, then setListener if they want one,
 * then send. send builds a BleVehicleControlRequest for the command's ecuId and hands it, with
 * writeCallback and responseCallback, to the BleDataSender registered for that ecuId. A write
 * failure, a decoded reply or a transport error each end in one listener call. The command, the
 * listener and the response prefilled by setCommand are shared by every path, and a null listener
 * is replaced by a fresh default listener for each report.
 */
package com.quariria.key.compat.stone.business.command;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.key.ble.bean.send.BleVehicleControlRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.listener.QuaririaSendVehicleCommandListener;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.MainHandler;

public class CommandSender {

    private QuaririaVehicleCommand command;
    private QuaririaSendVehicleCommandListener listener;
    /**
     * Filled with the command and ecuId by setCommand and reused for every report except result 0,
     * so it never carries a result or reason.
     */
    QuaririaVehicleCommandResponse response = new QuaririaVehicleCommandResponse();
    /**
     * Success only logs, because the command outcome is reported through responseCallback. A
     * failure is reported as VEHICLE_DISCONNECT.
     */
    private final BleWriteCallback writeCallback = new BleWriteCallback() {
        @Override
        public final void onWriteSuccess(int current, int total, byte[] justWrite) {
            LogUtils.i(CommandSender.class, "writeCmd onWriteSuccess");
        }

        @Override
        public final void onWriteFailure(BleWriteException exception) {
            LogUtils.i(CommandSender.class, "writeCmd onWriteFailure " + exception.toString());
            // The command tag is the token for pending MainHandler work belonging to this command,
            // so clearing it stops that work from firing after a failure has already been
            // reported.
            byte controlTag = CommandSender.this.command.getCommandTag();
            MainHandler.getInstance().removeCallbacksAndMessages(controlTag);
            (CommandSender.this.listener == null
                    ? new QuaririaSendVehicleCommandListener() : CommandSender.this.listener).onSendVehicleCommand(
                    CommandSender.this.response,
                    QuaririaErrorCode.VEHICLE_DISCONNECT);
        }
    };

    //vehcileCmd Response
    private final DataCallback<BleVehicleControlResponse> responseCallback = new DataCallback<BleVehicleControlResponse>() {
        @Override
        public final void onResponse(BleVehicleControlResponse response, BleWholeProtocol protocol) {
            // errorCode stays 0 unless a failure branch below assigns it, and the final log prints
            // whichever value the chosen branch left.
            int errorCode = 0;
            long result = 0;
            byte[] reason = new byte[0];
            if (response instanceof BleVehicleControlResponse) {
                result = response.getResult();
                reason = response.getReason();
                response.getData();
            }

            // Pending tag messages are cleared only for results 0, 1, 2, 3 and 5. For example,
            // result 4 or 0x60 leaves them in place, even though a report is still sent.
            if (0 == response.getResult() || 1 == response.getResult() || 2 == response.getResult()
                    || 3 == response.getResult() || 5 == response.getResult()) {
                byte controlTag = CommandSender.this.command.getCommandTag();
                MainHandler.getInstance().removeCallbacksAndMessages(controlTag);
            }

            // Only the result 0 branch passes this object, which carries the command plus the
            // reply's result and reason. Every other branch passes the shared prefilled response.
            QuaririaVehicleCommandResponse commandResponse = new QuaririaVehicleCommandResponse().init(
                    CommandSender.this.command);
            commandResponse.setResult(result);
            commandResponse.setReason(reason);

            // Maps the result to a report: 0 and 6 both report code 0, 0x60 reports
            // COMMAND_NOT_PERMITTED, and 0x61 or any other value reports CONTROL_EXECUTION_FAILED.
            // For example, result 4 falls through to the last branch.
            if (0 == result) {
                (CommandSender.this.listener == null
                        ? new QuaririaSendVehicleCommandListener() : CommandSender.this.listener).onSendVehicleCommand(
                        commandResponse,
                        errorCode);

            } else if (6 == result) {
                (CommandSender.this.listener == null
                        ? new QuaririaSendVehicleCommandListener() : CommandSender.this.listener).onSendVehicleCommand(
                        CommandSender.this.response, errorCode);
            } else if (0x60 == result) {
                errorCode = QuaririaErrorCode.COMMAND_NOT_PERMITTED;
                (CommandSender.this.listener == null
                        ? new QuaririaSendVehicleCommandListener() : CommandSender.this.listener).onSendVehicleCommand(
                        CommandSender.this.response, QuaririaErrorCode.COMMAND_NOT_PERMITTED);
            } else if (0x61 == result) {
                errorCode = QuaririaErrorCode.CONTROL_EXECUTION_FAILED;
                (CommandSender.this.listener == null
                        ? new QuaririaSendVehicleCommandListener() : CommandSender.this.listener).onSendVehicleCommand(
                        CommandSender.this.response, QuaririaErrorCode.CONTROL_EXECUTION_FAILED);
            } else {
                errorCode = QuaririaErrorCode.CONTROL_EXECUTION_FAILED;
                (CommandSender.this.listener == null
                        ? new QuaririaSendVehicleCommandListener() : CommandSender.this.listener).onSendVehicleCommand(
                        CommandSender.this.response, errorCode);
            }
            LogUtils.i(CommandSender.class, "cmd result : " + result + ", errCode : " + errorCode + ", description : "
                    + QuaririaErrorCode.getErrorCodeDes(errorCode));
        }

        @Override
        public final void onError(BleException2 exception) {
            // Transport errors are mapped differently from reply results: 5009 passes through
            // unchanged, 0x60 becomes COMMAND_NOT_PERMITTED, 0x61 becomes VEHICLE_STATUS_ERROR,
            // and anything else becomes CONTROL_EXECUTION_FAILED.
            LogUtils.i(CommandSender.class, "writeCmd onFail " + exception.toString());
            byte controlTag = CommandSender.this.command.getCommandTag();
            MainHandler.getInstance().removeCallbacksAndMessages(controlTag);

            LogUtils.i("CommandSender", "车控指令执行的错误码：" + exception.getErrorCode());
            int errorCode = QuaririaErrorCode.CONTROL_EXECUTION_FAILED;
            if (exception.getErrorCode() == 5009) {
                errorCode = 5009;
            } else if (exception.getErrorCode() == 0x60) {
                errorCode = QuaririaErrorCode.COMMAND_NOT_PERMITTED;
            } else if (exception.getErrorCode() == 0x61) {
                errorCode = QuaririaErrorCode.VEHICLE_STATUS_ERROR;
            }
            (CommandSender.this.listener == null
                    ? new QuaririaSendVehicleCommandListener() : CommandSender.this.listener).onSendVehicleCommand(
                    CommandSender.this.response,
                    errorCode);
        }
    };

    public CommandSender() {
        // Timeout handler; created here but never scheduled.
        Runnable writeCommandTimeout = new Runnable() {
            @Override
            public final void run() {
                LogUtils.i(CommandSender.class, "车控超时 ： " + CommandSender.this.command);
                new QuaririaVehicleCommandResponse().init(CommandSender.this.command).getResult();
                (CommandSender.this.listener == null
                        ? new QuaririaSendVehicleCommandListener() : CommandSender.this.listener).onSendVehicleCommand(
                        CommandSender.this.response, 3002);
            }
        };
    }

    /**
     * Must run before send. It also copies the command id and ecuId into the shared response, and
     * a null argument throws NullPointerException here.
     */
    public final CommandSender setCommand(QuaririaVehicleCommand command) {
        this.command = command;
        this.response.setCommand(command.getCommand());
        this.response.setEcuId(command.getEcuId());
        return this;
    }

    public final void send() {
        if (this.command == null) {
            throw new IllegalArgumentException("You must set one command");
        }
        byte[] value = this.command.getValue();
        // A null or empty payload never reaches BLE. The listener is told code 5003 right away.
        if (value != null && value.length != 0) {
            BleVehicleControlRequest request = new BleVehicleControlRequest(this.command.getEcuId(),
                    this.command);
            String ecuId = this.command.getEcuId();
            // The same ecuId selects both the BleDataSender instance and the device info the
            // request is sent to.
            LogUtils.d("CommandSender", "vehicle cmd :" + ByteTools.hexBytes2String(value) + " ecuId:" + ecuId);
            ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(
                    ecuId)).send(
                    BleStateDispatcher.getInstance().getDeviceInfo(ecuId),
                    request,
                    this.writeCallback,
                    this.responseCallback);
            // Returning here keeps the 5003 report below for the empty-payload case only.
            return;
        }
        (this.listener == null
                ? new QuaririaSendVehicleCommandListener() : this.listener).onSendVehicleCommand(this.response,
                5003);
    }

    /**
     * Passing null is allowed, and each later report then goes to a newly created default
     * listener.
     */
    public final CommandSender setListener(QuaririaSendVehicleCommandListener listener) {
        this.listener = listener;
        return this;
    }
}
