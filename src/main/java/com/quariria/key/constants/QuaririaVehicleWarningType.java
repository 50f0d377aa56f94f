/*
 * Integer codes for the door, trunk, sunroof and key warnings described in the field comments,
 * numbered consecutively from 0x01 to 0x0D.
 */
package com.quariria.key.constants;

/**
 * Unlike QuaririaSecureKeyStyle, these are sequential values rather than single bits, so each
 * identifies one warning and they cannot be combined with bitwise OR: 0x01 | 0x02 gives 0x03,
 * which is already the code for the driver door not being fully closed.
 */
public class QuaririaVehicleWarningType {
    /**
     * 驾驶位车门未上锁
     */
    public static int QuaririaVehicleWarningTypeDCTY = 0x01;

    /**
     * 副驾驶位车门未上锁
     */
    public static int QuaririaVehicleWarningTypePCTY = 0x02;

    /**
     * 驾驶位车门未完全关闭
     */
    public static int QuaririaVehicleWarningTypeDRCTY = 0x03;

    /**
     * 副驾驶位车门未完全关闭
     */
    public static int QuaririaVehicleWarningTypePRCTY = 0x04;

    /**
     * 车尾箱盖未上锁
     */
    public static int QuaririaVehicleWarningTypeBCTY = 0x05;

    /**
     * 天窗未完全关闭
     */
    public static int QuaririaVehicleWarningTypeLGCY = 0x06;

    /**
     * 天窗打开状态时车速过高且仪表未亮
     */
    public static int QuaririaVehicleWarningTypeLSWT = 0x07;

    /**
     * 天窗打开且车速过高且BCM与SRS不通信
     */
    public static int QuaririaVehicleWarningTypeLSWB = 0x08;

    /**
     * PEPS校准超时后，天窗处于打开状态且BCM与SRS未通信
     */
    public static int QuaririaVehicleWarningTypeLSWPR = 0x09;

    /**
     * PEPS校准超时后，天窗未处于打开状态且BCM与SRS未通信
     */
    public static int QuaririaVehicleWarningTypeLSWDR = 0x0A;

    /**
     * PEPS处于校准状态且天窗处于打开状态且BCM与SRS未通信
     */
    public static int QuaririaVehicleWarningTypeLSWP = 0x0B;

    /**
     * 天窗处于打开状态且BCM与SRS未通信
     */
    public static int QuaririaVehicleWarningTypeLSWD = 0x0C;

    /**
     * 电子钥匙未挂入P档且遥控电子钥匙5秒后遇到制动系统故障或CAN网络故障
     */
    public static int QuaririaVehicleWarningTypeDKEYSHIFT = 0x0D;
}
