package com.quariria.key.config.vehiclecommand;

import com.quariria.key.config.vehiclecommand.bean.CommandBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle commands of the current vehicle model, looked up by their code.
 */
public class QuaririaCommandPool {

    private static final QuaririaCommandPool instance = new QuaririaCommandPool();

    private volatile List<CommandBean> allCommandList = new ArrayList<>();

    private QuaririaCommandPool() {
    }

    public static QuaririaCommandPool getInstance() {
        return instance;
    }

    public void initCommand(ArrayList<CommandBean> commandList) {
        this.allCommandList = commandList;
    }

    /**
     * The first command with this code, or null.
     */
    CommandBean getCommandByEncode(int encode) {
        for (CommandBean command : allCommandList) {
            if (command.getEncode() == encode) {
                return command;
            }
        }
        return null;
    }
}
