package com.quariria.key.compat.stone.constants;

/**
 * ble配置信息
 * */
public class BleConstant {

    /**
     * 每次扫描的时长
    * */
    public static final int SCAN_TIME_OUT = 20000;
    /**
     * 每次扫描的间隔
     * */
    public static final int SCAN_BREAK_TIME = 1000;

    /**
     * 每次尝试连接的时长
     * */
    public static final int CONNECT_OUT_TIME = 30000;

    /**
     * 最大连接次数
     * */
    public static final int MAX_CONNECT_COUNT = 1;

}
