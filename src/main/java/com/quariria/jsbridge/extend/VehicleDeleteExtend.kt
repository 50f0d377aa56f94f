/*
 * Asks the cloud to delete a vehicle once the user is logged in and the sn is non-empty. It
 * returns 1010 or 3000 for those failures, a default Response on success, and otherwise the server
 * code and message.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.VehicleSnRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

/**
 * 车辆删除
 */
object VehicleDeleteExtend : BaseExtend() {

    /**
     * 删除车辆
     * @param sn sn
     */
    suspend fun deleteVehicle(sn: String): Response<Any> {
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return Response(1010)
        if (sn.isEmpty()) return Response(3000)

        val response = cloudRepository.deleteVehicle(VehicleSnRequestBean(sn))
        return if (response.isSuccess) {
            Response()
        } else {
            Response(response.code, response.message)
        }
    }
}
