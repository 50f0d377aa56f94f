package com.quariria.nokeeu.key.config.vehiclecommand;

import com.quariria.nokeeu.key.config.vehiclecommand.bean.CommandBean;

/**
 * Looks a command code up in the command table ({@link QuaririaCommandPool}).
 */
public class CommandTool {
    /**
     * The payload hex of the command, "" for an unknown code.
     */
    public static String getValue(int code) {
        CommandBean bean = QuaririaCommandPool.getInstance().getCommandByEncode(code);
        return bean == null || bean.getValue() == null ? "" : bean.getValue();
    }

    /**
     * The command's timeout, 0 for an unknown code.
     */
    public static int getTimeout(int code) {
        CommandBean bean = QuaririaCommandPool.getInstance().getCommandByEncode(code);
        return bean == null ? 0 : bean.getTimeout();
    }

    public static String getEventId(int code) {
        CommandBean bean = QuaririaCommandPool.getInstance().getCommandByEncode(code);
        return bean == null || bean.getEventId() == null ? "" : bean.getEventId();
    }
}
