/*
 * Source-only annotation enumerating supported BLE location modes as int constants numbered 1 to
 * 5, with no zero value.
 */
package com.quariria.key.config.ble;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 当前SDK支持的BLE位置信息类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BleLocationType {
    int NONE = 1;

    int SINGLE_PERIPHERAL = 2;

    int MULTI_PERIPHERAL = 3;

    int MULTI_PERIPHERAL_MULTI_CONNECT = 4;

    int SINGLE_PERIPHERAL_WITH_SIMPLE_CALIBRATE = 5;
}
