/*
 * Asks the cloud to unbind a vehicle from the logged-in user. It first checks the login state, a
 * non-empty sn and a non-empty cached user id, then maps the result to 0 or the server code.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.VehicleUnbindRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

/**
 * 解绑车辆
 */
object UnBindVehicleExtend : BaseExtend() {

    /**
     * 解绑车辆
     * @param sn sn
     * @param smsCode 验证码
     * @return 0：成功；3000：输入参数有误；1010：用户未登录；其他：服务端返回码
     * */
    suspend fun unBindVehicle(sn: String, smsCode: String?): Response<Any> {
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return Response(1010)
        if (sn.isEmpty()) return Response(3000)
        val userId = JSCache.instance.get().userId
        if (userId.isEmpty()) return Response(3000)

        // A null smsCode is sent as an empty string. On failure only the server code is passed
        // back, without the server message.
        val response = cloudRepository.unbindVehicle(userId,
                VehicleUnbindRequestBean(
                        sn,
                        smsCode ?: ""
                )
        )
        return if (response.isSuccess) {
            Response(0)
        } else {
            Response(response.code)
        }
    }
}
