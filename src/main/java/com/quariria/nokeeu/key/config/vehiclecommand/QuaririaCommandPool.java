/*
 * An eagerly created singleton holding the CommandBean list. initCommand replaces the whole list
 * with the caller's object, getAllCommandList hands out that same live list, and lookups scan it
 * in order.
 */
package com.quariria.nokeeu.key.config.vehiclecommand;

import com.quariria.nokeeu.key.config.vehiclecommand.bean.CommandBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuaririaCommandPool {
    private List<CommandBean> allCommandList = new CopyOnWriteArrayList<>();
    private static QuaririaCommandPool instance;

    static {
        instance = new QuaririaCommandPool();
    }
    private QuaririaCommandPool() {
    }

    public static QuaririaCommandPool getInstance() {
        return instance;
    }

    public List<CommandBean> getAllCommandList() {
        return allCommandList;
    }

    /**
     * A linear scan that returns the first command whose encode equals the argument, or null when
     * nothing matches or the list is empty.
     */
    CommandBean getCommandByEncode(int encode){
        for (CommandBean command: allCommandList) {
            if (command.getEncode() == encode){
                return command;
            }
        }
        return null;
    }

    public void initCommand(ArrayList<CommandBean> allCommandList) {
        this.allCommandList = allCommandList;
    }



}
