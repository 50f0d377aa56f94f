/*
 * Holds the bridge's shared compile-time constants in one singleton, grouped by nested objects:
 * key status codes, JSCall event name strings, local broadcast tags and action, captcha type
 * strings, MQTT message type codes and server base addresses. It keeps no state and needs no call
 * order, so callers read the values directly.
 */
package com.quariria.jsbridge.utils

/**
 * @Description: 常量类
 */
object JSConstants {

    const val APP_ID = "YOUR_WECHAT_APP_ID"

    const val LOG_DEBUG = 0
    const val LOG_INFO = 0
    const val LOG_WARNING = 0
    const val LOG_ERROR = 0

    /**
     * Status codes are not contiguous: they run 1 to 6, then 11 and 12, so a range check must list
     * each value.
     */
    const val KEY_STATUS_IN_USE = 1// 先预设 {1 - 正在使用}
    const val KEY_STATUS_TO_VALID = 2// 先预设 {2 - 待生效}
    const val KEY_STATUS_UNCLAIMED = 3// 先预设 {3 - 未领取}
    const val KEY_STATUS_OVERDUE = 4// 先预设 {4 - 已过期}
    const val KEY_STATUS_REVOKED = 5// 先预设 {5 - 已撤销}
    const val KEY_STATUS_REVOKE_ING = 6// 先预设 {6 - 撤销中}
    const val KEY_STATUS_UNBIND = 11// 先预设 {11 - 车主解绑}
    const val KEY_STATUS_TRANSFERRED = 12// 先预设 {12 - 已转赠}

    object JSCall{
        const val SDK_LOG = "receiveSDKLog"
        const val VEHICLE_EVENT = "vehicleConnection"
        const val VEHICLE_STATUS = "vehicleStatus"
    }

    object LocalBroadCast {
        const val LOCAL_BROADCAST_QR_CODE_TAG = "TAG_QR_CODE"
        const val LOCAL_BROADCAST_QR_CODE_FINISH_TAG = "TAG_FINISH_QR_CODE"
        const val LOCAL_BROADCAST_ACTION_QR_CODE = "ACTION_QR_CODE"
    }

    object CaptchaType {
        const val CAPTCHA_TYPE_LOGIN = "app_login"
        const val CAPTCHA_TYPE_TRANSFER = "app_transfer"
    }

    object Captcha {
        const val CAPTCHA_TYPE_LOGIN = "1"
        const val CAPTCHA_TYPE_TRANSFER = "1"
    }

    object MqttMSGType {
        const val VEHICLE_CONDITION = 1
        const val VEHICLE_ABNORMAL_WARN = 2
        const val VEHICLE_ON_LINE = 3
    }

    object URL {
        /**
         * Both base addresses end in a slash, so paths joined to them need no leading one.
         */
        const val ENV_SIT_URL = "https://sit-api.example/api/"    // SIT 测试环境
        const val ENV_PROD_URL = "https://appserver.example/api/"   // 生产环境
    }
}
