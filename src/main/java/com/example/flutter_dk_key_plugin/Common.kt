package com.example.flutter_dk_key_plugin

 /// 日志TAG
const val LOG_TAG = "🏀【FlutterDKeyPlugin】"
/// token参数key
const val TOKEN = "token"


/// 返回码
const val RESULT_CODE = "resultCode"
/// ECUid
const val EC_UID = "ecuId"
/// 请求的指令
const val VEHICLE_COMMAND = "command"
/// 返回的车辆状态
const val VEHICLE_STATUS = "vehicleStatus"
/**
 * Result code sent in a connectStatus event when a connection succeeds. Any other value is an SDK
 * error code or the 4009 disconnect fallback.
 */
const val RESULT_OK = 0


/// 成功失败返回参数
const val CONNECT_STATUS = "connectStatus"

/// 车辆状态返回参数名
///ACC档信号
const val ACC_IDT = "ACC_IDT"
/**
 * Read together with IGR_IDT. If either is 1, IG_ON is true in the status map. Neither key is
 * copied out itself.
 */
const val IGP_IDT = "IGP_IDT"
///点火信号
const val IGR_IDT = "IGR_IDT"
///IG ON信号
const val IG_ON = "IG_ON"
///前舱盖状态
const val TRUNKEQ = "TRUNKEQ"
///主驾驶车门
const val DCTY = "DCTY"
///前排乘客车门
const val PCTY = "PCTY"
///左后车门
const val LGCY = "LGCY"
///主驾车门联锁
const val LSWD = "LSWD"
///副驾车门联锁
const val LSWP = "LSWP"
///左后车门联锁
const val LSWDR = "LSWDR"
///右后车门联锁
const val LSWPR = "LSWPR"
///后舱盖状态
const val BCTY = "BCTY"
///主驾车窗
const val DRCTY = "DRCTY"
///副驾车窗
const val PRCTY = "PRCTY"
///发动机状态
const val DKEY_ENGST_STA = "DKEY_ENGST_STA"
///档位信息
const val DKEY_SHIFT = "DKEY_SHIFT"
///电尾门状态
const val PBDEQ = "PBDEQ"
 /// 后备箱电尾门状态
const val BDWDEQ = "BDWDEQ"


/// 环境参数
const val ENVIRONMENT = "Environment"

const val APP_ID = "appId"
const val AUTH_INFO = "authInfo"
const val AUTH_APP_ID = "authAppId"
