/*
 * Answers whether each vehicle setting switch is on by scanning configMap for the first entry of
 * the matching type and returning that entry's isOpen result. Every getter falls back to a default
 * when configMap is null or has no matching entry: true for location, smart notification and leave
 * warning, but false for trunk. When one type appears more than once, only the first entry in list
 * order counts.
 */
package com.quariria.jsbridge.bean.net.response

data class VehicleSettingConfigBean(
        var sn: String? = "",
        var configMap: List<VehicleSettingConfigMapBean>? = null
) {

        /**
         * Example: a type 2 entry with value "0" followed by a type 2 entry with value "1" gives
         * false, because the scan returns at the first match.
         */
        fun getLocationBtnIsOpen(): Boolean {
                configMap?.let {
                        for (vehicleSettingConfigMapBean in it) {
                                if (vehicleSettingConfigMapBean.isLocationBtn()) {
                                        return vehicleSettingConfigMapBean.isOpen()
                                }
                        }
                        return true
                }
                return true
        }

        fun getSmartNotificationIsOpen(): Boolean {
                configMap?.let {
                        for (vehicleSettingConfigMapBean in it) {
                                if (vehicleSettingConfigMapBean.isSmartNotificationBtn()) {
                                        return vehicleSettingConfigMapBean.isOpen()
                                }
                        }
                        return true
                }
                return true
        }

        fun getLeaveWarningBtnIsOpen(): Boolean {
                configMap?.let {
                        for (vehicleSettingConfigMapBean in it) {
                                if (vehicleSettingConfigMapBean.isLeaveWarningBtn()) {
                                        return vehicleSettingConfigMapBean.isOpen()
                                }
                        }
                        return true
                }
                return true
        }

        fun getTrunkBtnIsOpen(): Boolean {
                configMap?.let {
                        for (vehicleSettingConfigMapBean in it) {
                                if (vehicleSettingConfigMapBean.isTrunkBtn()) {
                                        return vehicleSettingConfigMapBean.isOpen()
                                }
                        }
                        // Unlike the other three getters, a missing trunk entry means off.
                        return false
                }
                return false
        }

}
