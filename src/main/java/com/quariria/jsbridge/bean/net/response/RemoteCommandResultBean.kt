/*
 * Holds a remote command result keyed by sn, whose other three fields are nullable and default to
 * empty; its two methods turn the text payloads into bytes.
 */
package com.quariria.jsbridge.bean.net.response

import com.quariria.jsbridge.utils.getBase64Decode
import com.quariria.jsbridge.utils.hexToByteArray

data class RemoteCommandResultBean(
    val sn: String = "",
    val commandName: String? = "",
    val commandValue: String? = "",
    val data: String? = ""
) {
    /**
     * 将 Base64 编码的 data 解码为字节数组，data 为空时返回空数组
     */
    fun parseResponseData(): ByteArray {
        if (data.isNullOrEmpty()) {
            return byteArrayOf()
        }

        // isNullOrEmpty smart-casts data to a non-null String here, so the extension is called
        // without a null check.
        return data.getBase64Decode()
    }

    /**
     * 将十六进制的 commandValue 转为字节数组，commandValue 为空时返回空数组
     */
    fun parseCommandValue(): ByteArray {
        if (commandValue.isNullOrEmpty()) {
            return byteArrayOf()
        }

        return commandValue.hexToByteArray()
    }
}
