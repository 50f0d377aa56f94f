/*
 * Holds login tokens and IoT connection fields; store saves it through SPUtils and load reads it
 * back. isValid needs non-empty credentials plus an IoT config, built by ioTInfo from the first
 * address entry, that passes its own isValid check.
 */
package com.quariria.jsbridge.bean.net.response

import com.quariria.jsbridge.utils.SPUtils
import java.io.Serializable

data class LoginBean(
    val userId: String = "",
    val userTicket: String = "",
    var accessToken: String = "",
    var refreshToken: String = "",
    val signKey: String = "",
    val aliIotClientId: String? = "",
    val aliIotUsername: String? = "",
    val aliIotPassword: String? = "",
    val aliIotTopic: String? = "",
    var aliIotAddressList: ArrayList<IoTAddressBean> = arrayListOf()
) : Serializable {
    val isValid: Boolean
        get() = userId.isNotEmpty() && userTicket.isNotEmpty()
                && refreshToken.isNotEmpty() && accessToken.isNotEmpty()
                && signKey.isNotEmpty()
                && hasIoT()


    val ioTInfo: BaseIoTConfigBean
        get() {
            // Any missing IoT field or an empty address list yields a default BaseIoTConfigBean
            // rather than a partial one.
            if (aliIotClientId.isNullOrEmpty() ||
                aliIotUsername.isNullOrEmpty() ||
                aliIotPassword.isNullOrEmpty() ||
                aliIotTopic.isNullOrEmpty() ||
                aliIotAddressList.isEmpty()
            ) return BaseIoTConfigBean()

            // Only the first address entry is used, and a null address or port there makes the !!
            // throw.
            return BaseIoTConfigBean(
                if (aliIotAddressList.isEmpty()) "" else aliIotAddressList[0].address!!,
                if (aliIotAddressList.isEmpty()) "" else aliIotAddressList[0].port!!,
                aliIotClientId!!, aliIotUsername!!, aliIotPassword!!,
                aliIotTopic!!
            )
        }

    fun store() {
        SPUtils.get().updateLoginBean(this)
    }

    fun clear() {
        SPUtils.get().clear()
    }

    private fun hasIoT(): Boolean {
        return ioTInfo.isValid()
    }

    companion object {
        fun load(): LoginBean {
            // With nothing stored this returns an all-default instance, whose isValid is false
            // because userId is empty.
            return SPUtils.get().loginBean ?: LoginBean()
        }
    }
}
