/*
 * Names the two-byte URIs of the event messages and tells whether received bytes match any of
 * them. The constructor is private, so the eight constants are the only instances.
 */
package com.quariria.nokeeu.key.xplan.transport;

public class XEventURI extends XURI {

    /**
     * 车机固件版本信息
     */
    public static final XURI VEHICLE_INFO = new XEventURI(new byte[]{0x00, 0x10});
    /**
     * 智能解锁功能限频事件
     */
    public static final XURI SMART_UNLOCK_FROZEN = new XEventURI(new byte[]{0x00, 0x33});
    /**
     * 告警信息
     */
    public static final XURI ALERT_EVENT = new XEventURI(new byte[]{0x00, 0x34});
    /**
     * BLE 计数器事件
     */
    public static final XURI BLE_COUNTER_EVENT = new XEventURI(new byte[]{0x00, 0x43});
    /**
     * 钥匙状态感知_钥匙学习
     */
    public static final XURI BLE_KEY_STUDY = new XEventURI(new byte[]{0x00, 0x46});
    /**
     * 钥匙状态感知_车机版本反馈
     */
    public static final XURI BLE_VBOX_VERSION = new XEventURI(new byte[]{0x00, 0x47});

    /**
     * 主驾系统ECU信息
     */
    public static final XURI TJECU_INFO = new XEventURI(new byte[]{0x00, 0x4C});

    /**
     * 蓝牙诊断事件
     */
    public static final XURI BLE_DOCTOR = new XEventURI(new byte[]{0x00, 0x4D});

    private XEventURI(byte[] bytes) {
        super(bytes);
    }

    /**
     * Checks data against each of the eight constants through XURI.equal. A URI that is not among
     * them returns false, so a new event needs both a constant and a term here.
     */
    public static boolean isEventUri(byte[] data) {
        return VEHICLE_INFO.equal(data)
                || SMART_UNLOCK_FROZEN.equal(data)
                || ALERT_EVENT.equal(data)
                || BLE_COUNTER_EVENT.equal(data)
                || BLE_KEY_STUDY.equal(data)
                || BLE_VBOX_VERSION.equal(data)
                || TJECU_INFO.equal(data)
                || BLE_DOCTOR.equal(data);
    }

}
