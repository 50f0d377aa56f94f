/*
 * Two distinct bit values, 0x01 and 0x02, which can be combined as 0x03.
 */
package com.quariria.key.compat.stone.constants;

public class VckPersonaliseProfile {
    //被动进入
    public static final int PASSIVE_INTO = 0x01;
    //告警提醒
    public static final int WARN_REMIND = 0x02;
}
