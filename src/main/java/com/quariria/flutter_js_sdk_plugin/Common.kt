/*
 * Defines the shared string keys, event-channel event names, result codes and logging constants
 * for the plugin, plus one mutable map from car-control command names to byte arrays.
 */
package com.quariria.flutter_js_sdk_plugin

const val IS_LOG = "is_log"

const val HOST_URL = "hostUrl"

const val APP_ID = "appId"

const val SELF_USER_ID = "selfUserId"

const val USER_TICKET = "user_ticket"

const val CLIENT_SIGN = "clientSign"

//车辆指令
const val COMMAND = "command"

//落锁
const val CLOSE_LOCK = "closeLock"

//解锁
const val OPEN_LOCK = "openLock"

//开后备箱
const val OPEN_TRUNK = "openTrunk"

//关后备箱
const val CLOSE_TRUNK = "closeTrunk"

//蓝牙状态
const val EVENT_BLUETOOTH_STATUS = "eventBluetoothStatus"

//车辆状态
const val EVENT_CAR_STATUS = "eventCarStatus"

//车辆状态发送通知headerName
const val CAR_EVENT_CODE = "CAR_EVENT_CODE"

//发送的车辆指令
const val EVENT_SEND_COMMAND = "eventSendCommand"

/**
 * Mutable package-level map keyed by the four lock and trunk command names; every entry starts as
 * an empty byte array, so any code reading a value must cope with zero length until something
 * replaces it.
 */
val CAR_CONTROL_MAP: MutableMap<String, ByteArray> = mutableMapOf(
    OPEN_LOCK to byteArrayOf(),
    CLOSE_LOCK to byteArrayOf(),
    OPEN_TRUNK to byteArrayOf(),
    CLOSE_TRUNK to byteArrayOf()
)

//授权code 码
const val RESULT_OK = 0

//授权code 码
const val FAILED = -1

/**
 * 日志类型
 */
//开启日志
const val OPEN_LOG = "1"

//tag
const val LOG_TAG = "🏀【FlutterJsSdkPlugin】"

//4009
const val DISCONNECT_CODE = 4009

/**
 * 蓝牙配网 dsn 传空串
 */
const val SN = ""

const val USER_ID = "user_id"

const val REGULATION = "regulation"

const val HIGH_REGULATION = "high_regulation"

const val MAC_ADDRESS = "mac_address"

const val DEVICE_ID = "device_id"

const val SIGN_KEY = "sign_key"

const val VEHICLE_INFO_KEY = "vehicle_info_key"

const val SEND_COMMAND_RESULT_CODE_KEY = "send_command_result_code_key"

const val CONNECT_STATUS_RESULT_CODE_KEY = "connect_status_result_code_key"

/**
 * camelCase and snake_case keys sit side by side here, so each one must be matched with its exact
 * spelling wherever it is read.
 */
const val CHECK_CODE = "checkCode"

const val ACCESS_TOKEN = "access_token"

const val REFRESH_TOKEN = "refresh_token"

const val CLIENT_TOKEN = "clientToken"
