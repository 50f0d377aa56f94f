package com.quariria.key.compat.stone.constants;

/**
 * VCK连接告警
 * */
public class VckConnectWarnEvent {
    //key要过期了
    public static final int WILL_OVERDUE_REMIND = 0x01;
}
