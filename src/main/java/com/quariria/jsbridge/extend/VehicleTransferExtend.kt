/*
 * Handles handing a vehicle over to another phone number. transferCaptchaRequest asks the cloud
 * for a verification code sent to that number. transferTo submits the serial, number and code.
 * Both return 1010 when not logged in and 3000 for bad input. On a successful transfer, the
 * vehicle's cached state is set offline and disconnected.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.CaptchaRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleTransferRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.state.LoginState
import com.quariria.jsbridge.state.OnlineState

object VehicleTransferExtend : BaseExtend() {
    /**
     * A number counts as valid only when it has exactly 11 characters and starts with "1". The
     * other characters are not checked, so a string of 11 characters starting with "1" passes even
     * if it contains letters.
     */
    private fun isValidPhoneNumber(mobileNo: String): Boolean {
        return (mobileNo.length == 11) && mobileNo.startsWith("1")
    }

    suspend fun transferCaptchaRequest(mobileNo: String): Response<Any> {
        // 1010: user is not logged in
        return if (JSCache.instance.get().loginState != LoginState.LOGINED) {
            Response(1010)
        } else if (mobileNo.isEmpty() || !isValidPhoneNumber(mobileNo)) {
            Response(3000)
        } else {
            // The two fixed string arguments are sent exactly as written.
            val result =
                cloudRepository.captchaRequest(CaptchaRequestBean(mobileNo, "1", "app_transfer"))
            if (result.isSuccess) {
                Response(0)
            } else {
                Response(result.code, result.message)
            }
        }
    }

    /**
     * authCode is checked here only for being non-empty. Whether it is correct is decided by the
     * repository's result.
     */
    suspend fun transferTo(sn: String, mobileNo: String, authCode: String): Response<Any> {
        return if (JSCache.instance.get().loginState != LoginState.LOGINED) {
            Response(1010)
        } else if (sn.isEmpty() || mobileNo.isEmpty() || authCode.isEmpty() || !isValidPhoneNumber(
                mobileNo
            )
        ) {
            Response(3000)
        } else {
            val result =
                cloudRepository.vehicleTransfer(VehicleTransferRequestBean(sn, mobileNo, authCode))
            if (result.isSuccess) {
                // the vehicle no longer belongs to this user: mark it offline and disconnected
                JSCache.instance.get().getVehicleCache(sn)?.updateRemoteState(OnlineState.OFFLINE)
                JSCache.instance.get().getVehicleCache(sn)?.updateBleState(ConnectState.DISCONNECTED)
                Response(0)
            } else {
                Response(result.code, result.message)
            }
        }
    }
}
