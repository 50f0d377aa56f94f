/*
 * Checks a vehicle control command and hands it on for sending, reporting any failure through the
 * listener with a response that echoes the command and ECU id. The checks run in order: the login
 * precheck, then a non-empty ECU id and non-empty value bytes, then whether that id's connector is
 * connected. Each failed check reports its own code and returns. Only when all pass is the command
 * and listener handed to a CommandSender, which then reports the result.
 */
package com.quariria.key.business.command;

import android.text.TextUtils;

import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.compat.stone.business.command.CommandSender;
import com.quariria.key.compat.stone.business.precheck.CommandPrecheck;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.listener.QuaririaSendVehicleCommandListener;

public class VehicleCommandSender {

    /**
     * An eager singleton; sendVehicleCommand is static and does not use it.
     */
    private static final VehicleCommandSender INSTANCE = new VehicleCommandSender();

    private VehicleCommandSender() {
        // empty
    }

    public static VehicleCommandSender getInstance() {
        return INSTANCE;
    }

    public static void sendVehicleCommand(QuaririaVehicleCommand command, final QuaririaSendVehicleCommandListener listener) {
        // The response is built first, so every early failure gives the listener the same command
        // and ECU id.
        final QuaririaVehicleCommandResponse response = new QuaririaVehicleCommandResponse();
        response.setCommand(command.getCommand());
        response.setEcuId(command.getEcuId());

        // A null result means the login precheck passed; otherwise the precheck's own error code
        // is forwarded.
        QuaririaException exception = new CommandPrecheck().requireLogin().validate(ContextCache.getInstance().getAppContext());
        if (exception != null) {
            listener.onSendVehicleCommand(response, exception.getErrorCode());
            return;
        }

        // For example, an empty ECU id, a null value or a zero-length value array each fail this
        // check and yield PARAMETER_WRONG.
        boolean isSupport = !TextUtils.isEmpty(command.getEcuId()) && command.getValue() != null && command.getValue().length > 0;

        if (!isSupport) {
            LogUtils.e(VehicleCommandSender.class, "当前车控不支持");
            listener.onSendVehicleCommand(response, QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }
        String vehicleId = command.getEcuId();
        // The ECU id serves as the vehicle id for the connector lookup.
        VehicleConnector connector = VehicleConnectManager2.getInstance().getConnector(vehicleId);
        boolean isConnected = connector.isConnected();
        if (!isConnected) {
            LogUtils.i(VehicleCommandSender.class, "发送车控失败，车辆未连接");
            listener.onSendVehicleCommand(response, QuaririaErrorCode.VEHICLE_DISCONNECT);
            return;
        }
        CommandSender commandSender = new CommandSender();
        // From here on, the result reaches the listener through CommandSender.
        commandSender.setCommand(command).setListener(listener).send();
    }
}
