package com.quariria.jsbridge.utils

/**
 * Description: 定义错误码
 */
object JSError {

    /**
     * {0 - OK,}
     */
    const val OK = 0

    /**
     * {1 - Failed,}
     */
    const val FAILED = 1

    /**
     * {10001 - 扫码获取JSON字符串失败,}
     */
    const val PARSE_FAILED = 10001

    /**
     * {10002 - 用户取消扫码,}
     */
    const val SCAN_CANCELLED = 10002

    /**
     * {10003 - 车辆操作中,}
     */
    const val COMMAND_EXECUTING = 10003

    /**
     * {10005 - 下载钥匙失败,}
     */
    const val DOWNLOAD_KEY_FAILED = 10005

    /**
     * {10004 - 无效的PKD,}
     */
    const val INVALID_PKD = 10004

    /**
     * {3000 - Invalid input parameters,}
     */
    const val INVALID_INPUT = 3000

    /**
     * {3003 - Invalid Service,}
     */
    const val INVALID_SERVICE = 3003

    /**
     * {3004 - 初始化灵雀失败,}
     */
    const val DITING_INIT_FAIL = 3004

    /**
     * {4000 - 没有可用网络,}
     */
    const val NOT_ENABLE_NETWORK = 4000

    /**
     * {4006 - 与车辆断开连接,}
     */
    const val DISCONNECT_VEHICLE = 4006

    /**
     * {1010 - 灵雀SDK未初始化,}
     */
    const val NOT_INIT = 1010

    /**
     * {200 - 请求成功,}
     */
    const val SUCCESS = 200

}
