package com.quariria.key.compat.stone.constants;

/**
 * Warning event codes 0x00 to 0x07.
 */
public class VCKVehicleWarnEvent {
    //0x00表示 SBM 故障
    public static final int SBM_FAILURE = 0x00;
    //0x01表示 车门未锁，可提供门锁将提供轮候的明确说明
    public static final int UN_DOOR_LOCKED = 0x01;
    //0x02表示 车门未关
    public static final int UN_DOOR_CLOSED = 0x02;
    //0x03表示 后背门未关
    public static final int UN_BACKDOOR_CLOSED = 0x03;
    //0x04表示 天窗未关
    public static final int UN_SKYLIGHT_CLOSED = 0x04;
    //0x05表示 车窗未关
    public static final int UN_WINDOWS_CLOSED = 0x05;
    //0x06表示 电源故障，TCU 接受到力矩禁止说明
    public static final int POWER_FAILURE = 0x06;
    //0x07表示 前舱盖未关
    public static final int UN_FRONTHATCH_CLOSE = 0x07;

    /**
     * FAIL equals SBM_FAILURE (both 0x00), so a 0 in an event list cannot tell them apart.
     */
    public static final int FAIL = 0x00;
}
