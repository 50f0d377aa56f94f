package com.quariria.key.config.vehiclecommand;

import com.quariria.key.config.vehiclecommand.bean.CommandBean;

/**
 * Value and timeout of a vehicle command code, from the loaded SDK config.
 */
public class CommandTool {

    /**
     * The hex value configured for the code; "" when the code is not configured.
     */
    public static String getValue(int code) {
        CommandBean command = QuaririaCommandPool.getInstance().getCommandByEncode(code);
        if (command == null || command.getValue() == null) {
            return "";
        }
        return command.getValue();
    }

    /**
     * The timeout configured for the code; 0 when the code is not configured.
     */
    public static int getTimeout(int code) {
        CommandBean command = QuaririaCommandPool.getInstance().getCommandByEncode(code);
        return command == null ? 0 : command.getTimeout();
    }
}
