package com.quariria.jsbridge.bean.net.request

import java.io.Serializable

/**
 *  类名：下载钥匙的请求参数
 */
data class KeyDownLoadReq(val boardId: Int,
                          val platform: String,
                          val remoteCode: String,
                          val sdkVersion: String) : Serializable
