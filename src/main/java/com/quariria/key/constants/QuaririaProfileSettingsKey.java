/*
 * Integer ids for the profile settings described in the field comments: unlock, leave-lock, near
 * passive unlock and lock, leave warning and welcome text.
 */
package com.quariria.key.constants;

/**
 * Welcome takes 0 and the others run from 1 to 5, so each id is distinct.
 */
public class QuaririaProfileSettingsKey {
    /**
     * 解锁模式
     */
    public static int QuaririaProfileSettingsKeyUnlock = 1;
    /**
     * 离车落锁模式
     */
    public static int QuaririaProfileSettingsKeyLeaveLock = 2;
    /**
     * 近距离unlock模式
     */
    public static int QuaririaProfileSettingsKeyNearPassiveUnlock = 3;
    /**
     * 近距离Lock模式
     */
    public static int QuaririaProfileSettingsKeyNearPassiveLock = 4;
    /**
     * 离车预警信息
     */
    public static int QuaririaProfileSettingsKeyLeaveWarning = 5;
    /**
     * 欢迎词设置
     */
    public static int QuaririaProfileSettingsKeyWelcome = 0;

}
