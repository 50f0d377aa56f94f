/*
 * Keeps the signed-in user's LoginBean in one process-wide static field and persists it through
 * the bean's store() and load(). The token getters reload from storage when the held bean reports
 * not valid, and updateAccessToken and clear change that shared bean.
 */
package com.quariria.jsbridge.bean.db

import com.quariria.jsbridge.bean.net.response.BaseIoTConfigBean
import com.quariria.jsbridge.bean.net.response.LoginBean
import com.quariria.jsbridge.mqtt.bean.XBaseIoTConfigBean
import com.quariria.nokeeu.key.components.implementation.log.LogUtils
import com.quariria.key.xplan.bean.XUserBean

class UserInfo {

    companion object {

        @Volatile
        var loginUser: LoginBean = LoginBean()

        fun init(loginUser: LoginBean) {

            // Only the user id is logged; the bean carries tokens, keys and passwords
            LogUtils.v("UserInfo", "login userInfo = ${loginUser.userId}")
            // Keeps what copy() returns rather than the caller's reference, then persists it.
            this.loginUser = loginUser.copy()
            this.loginUser.store()
        }

        fun init() {
            loginUser = LoginBean.load()
        }

        fun clear() {
            // The old bean is cleared before a default LoginBean replaces it; later getters reload
            // from storage if that bean reports not valid.
            loginUser.clear()
            loginUser = LoginBean()
        }


        fun getAccessToken(): String {
            // Reloads once only; the field is returned even if the reloaded bean is still not
            // valid.
            if (!loginUser.isValid) {
                init()
            }
            return loginUser.accessToken
        }

        fun getSignKey(): String {
            if (!loginUser.isValid) {
                init()
            }
            return loginUser.signKey
        }

        fun getRefreshToken(): String {
            if (!loginUser.isValid) {
                init()
            }
            return loginUser.refreshToken
        }

        fun getUserTicket(): String {
            if (!loginUser.isValid) {
                init()
            }
            return loginUser.userTicket
        }

        fun getUserId(): String {
            if (!loginUser.isValid) {
                init()
            }
            return loginUser.userId
        }

        fun getIoTConfig(): BaseIoTConfigBean? {
            if (!loginUser.isValid) {
                init()
            }
            return loginUser.ioTInfo
        }

        fun getXIotConfigBean(): XBaseIoTConfigBean {
            // Only the first entry is used; an empty list gives "" for address and port, and each
            // null credential or topic also becomes "".
            val address =
                if (loginUser.aliIotAddressList.isEmpty()) ""
                else loginUser.aliIotAddressList[0].address
            val port =
                if (loginUser.aliIotAddressList.isEmpty()) ""
                else loginUser.aliIotAddressList[0].port

            val aliIotClientId: String = loginUser.aliIotClientId ?: ""
            val aliIotUsername: String = loginUser.aliIotUsername ?: ""
            val aliIotPassword: String = loginUser.aliIotPassword ?: ""
            val aliIotTopic: String = loginUser.aliIotTopic ?: ""

            return XBaseIoTConfigBean(
                address,
                port,
                aliIotClientId,
                aliIotUsername,
                aliIotPassword,
                aliIotTopic
            )
        }

        fun updateAccessToken(accessToken: String, refreshToken: String) {
            // Changes the held bean in place and persists both tokens together.
            loginUser.accessToken = accessToken
            loginUser.refreshToken = refreshToken
            loginUser.store()
        }

        fun isValid(): Boolean {
            return loginUser.isValid
        }

        fun getXUserBean(): XUserBean {
            // The first getter that finds the bean not valid reloads it, and the rest read the
            // reloaded values.
            val userBean = XUserBean()
            userBean.accessToken = getAccessToken()
            userBean.refreshToken = getRefreshToken()
            userBean.signKey = getSignKey()
            userBean.userId = getUserId()
            userBean.userTicket = getUserTicket()
            return userBean
        }
    }
}
