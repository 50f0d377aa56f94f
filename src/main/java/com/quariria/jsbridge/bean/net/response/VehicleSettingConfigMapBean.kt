/*
 * Describes one setting entry: the type checks compare configType with fixed codes and isOpen
 * reads configValue, so VehicleSettingConfigBean can pick an entry and read its state.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

data class VehicleSettingConfigMapBean(
        var configType: Int? = 0,
        var configValue: String? = "0"
) : Serializable {
    /**
     * 位置开关
     */
    fun isLocationBtn(): Boolean {
        return configType != null && configType == 2
    }
    /**
     * 智能通知开关
     */
    fun isSmartNotificationBtn(): Boolean {
        return configType != null && configType == 5
    }
   /**
     * 离车警告通知开关
     */
    fun isLeaveWarningBtn(): Boolean {
        return configType != null && configType == 3
    }

    /**
     * 车后备箱通知开关
     */
    fun isTrunkBtn(): Boolean {
        return configType != null && configType == 4
    }

    /**
     * 开关是否开启
     */
    fun isOpen(): Boolean {
        // Only the exact string "1" counts as on, so null, "0" and " 1" all read as off.
        return configValue == "1"
    }

}
