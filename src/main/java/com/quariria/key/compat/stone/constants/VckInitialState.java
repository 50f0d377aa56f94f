/*
 * Integer init result codes: 0 for failure, 1 for success, and 4004 for a SIM change.
 */
package com.quariria.key.compat.stone.constants;

public class VckInitialState {
    //初始化失败
    public static final int FAIL = 0;
    //初始化成功
    public static final int SUCCESS = 1;

    //换卡
    public static final int CHANGE_SIM = 4004;
}
