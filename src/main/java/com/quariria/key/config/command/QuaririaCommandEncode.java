/*
 * Integer codes for vehicle control commands, from central lock and unlock through find-car,
 * trunk, sunroof, sliding doors and tailgate to pre-conditioning air, numbered 0x1 to 0x9 with no
 * zero entry; they are plain ints, so nothing restricts a caller to this set.
 */
package com.quariria.key.config.command;

public class QuaririaCommandEncode {
    /**
     * 中央门锁锁车
     */
    public static final int QuaririaCommandCentralLock = 0x1;
    /**
     * 中央门锁解锁
     */
    public static final int QuaririaCommandCentralUnlock = 0x2;
    /**
     * 寻车灯
     */
    public static final int QuaririaCommandFindCar = 0x3;
    /**
     * 后备箱
     */
    public static final int QuaririaCommandTrunk = 0x4;
    /**
     * 天窗
     */
    public static final int QuaririaCommandBDWindow = 0x5;
    /**
     * 右侧电动滑门
     */
    public static final int QuaririaCommandRightSideSlidingDoor = 0x6;
    /**
     * 左侧电动滑门
     */
    public static final int QuaririaCommandLeftSideSlidingDoor = 0x7;
    /**
     * 尾门
     */
    public static final int QuaririaCommandBD = 0x8;
    /**
     * 空调
     */
    public static final int QuaririaCommandPreAC = 0x9;
}
