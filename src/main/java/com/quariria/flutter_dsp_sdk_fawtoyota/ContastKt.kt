/*
 * Shared keys and codes for the plugin: configuration field names, a result code, vehicle
 * identifier and command keys, vehicle status field names, and the prefix that log tags start
 * with.
 */
package com.quariria.flutter_dsp_sdk_fawtoyota

const val LOGGER_TAG = "\uD83C\uDFC0【FlutterDigikeyPlugin】";

//Configuration info
const val ENVIRONMENT = "Environment"
const val APP_ID = "appId"
const val TOKEN = "token"
const val AUTH_INFO = "authInfo"
const val AUTH_APP_ID = "authAppId"

//resultCode
const val RESULT_OK = 0

/**
 * Key names for a vehicle's ecuId and its connection status.
 */
const val EC_UID = "ecuId"
const val CONNECT_STATUS = "connectStatus"


const val VEHICLE_COMMAND = "command"
const val VEHICLE_STATUS = "vehicleStatus"

//车辆状态
const val DKEY_ENGST_STA = "DKEY_ENGST_STA"
const val DKEY_SHIFT = "DKEY_SHIFT"
const val PRCTY = "PRCTY"
const val IGP_IDT = "IGP_IDT"
const val IGR_IDT = "IGR_IDT"
const val LSWP = "LSWP"
const val PBDEQ = "PBDEQ"
const val LSWPR = "LSWPR"
const val ACC_IDT = "ACC_IDT"
const val IG_ON = "IG_ON"
const val PCTY = "PCTY"
const val DCTY = "DCTY"
const val BCTY = "BCTY"
const val LGCY = "LGCY"
const val DRCTY = "DRCTY"
const val LSWD = "LSWD"
const val LSWDR = "LSWDR"
const val RESULT_CODE = "resultCode"
