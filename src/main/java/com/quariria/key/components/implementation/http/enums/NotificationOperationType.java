package com.quariria.key.components.implementation.http.enums;

/**
 * 功能描述：通知操作类型
 */
public enum NotificationOperationType {

    /**
     * 安装成功通知
     */
    INSTALLINMOBILE,

    /**
     * 上车安装成功通知
     */
    INSTALLINVEHICLE,

    /**
     * 上车注销成功通知
     */
    DEACTIVEINVEHICLE,

    /**
     * 注销成功通知
     */
    DEACTIVEINMOBILE
}
