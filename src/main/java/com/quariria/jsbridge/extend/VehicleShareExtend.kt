/*
 * Shares a vehicle with another mobile number for a time window. It checks login first, then the
 * arguments, and only then sends the request to the cloud repository.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.VehicleShareRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

object VehicleShareExtend: BaseExtend() {
    suspend fun shareVehicle(sn: String, vehicleId: String, mobile: String, note: String = "", startTime: Long, endTime: Long): Response<Any> {
        // 1010: user is not logged in
        return if (JSCache.instance.get().loginState != LoginState.LOGINED) {
            Response(1010)
        } else if(sn.isEmpty() or vehicleId.isEmpty() or mobile.isEmpty() or (startTime == 0L) or (endTime == 0L)) {
            Response(3000, "非法参数")
        } else {
            // A success maps to a bare 0. Any failure keeps the repository's own code and message.
            val result = cloudRepository.shareVehicle(VehicleShareRequestBean(sn, vehicleId = vehicleId, mobile, note, startTime, endTime))
            if (result.isSuccess) {
                Response(0)
            } else {
                Response(result.code, result.message)
            }
        }
    }
}
