/*
 * Integer codes for vehicle control commands, plus a description lookup whose result does not vary
 * by code.
 */
package com.quariria.key.compat.stone.constants;

public class CmdCodeEnum {
    public static final int CENTRAL_LOCK = 1;//中控锁车
    public static final int CENTRAL_UNLOCK = 2;//中控开门
    public static final int WINDOW_CLOSE = 3;//关窗
    public static final int WINDOW_OPEN = 4;//开窗
    public static final int SUNROOF_LOCK = 5;//天窗锁
    public static final int SUNROOF_UNLOCK = 6;//天窗解锁
    /**
     * The numbering skips 7, 14, 16 and 17, so the codes do not form a contiguous range.
     */
    public static final int TRUNK_UNLOCK = 8;//后备箱解锁
    public static final int WHISTLE_STOP = 9;//终止闪灯鸣笛
    public static final int WHISTLE_UNLOCK = 10;//闪灯鸣笛
    public static final int DOUBLE_FLASHING_LIGHT_CLOSE = 11;//闪烁灯关闭
    public static final int DOUBLE_FLASHING_LIGHT_OPEN = 12;//闪烁灯开启
    public static final int CHARGING_GUN_UNLOCK = 13;//打开充电口
    public static final int CAR_SEARCH = 15; //寻车
    public static final int ENGINE_OFF = 18; //熄火
    public static final int ENGINE_ON = 19; //启动

    /**
     * Ignores cmdCode and returns the same fixed label for every input, whether or not it matches
     * a constant above.
     */
    public static String getDesc(int cmdCode) {
        return "车控";
    }
}
