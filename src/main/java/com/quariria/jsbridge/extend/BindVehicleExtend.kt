/*
 * Binds a vehicle to the logged-in user through the cloud repository inherited from BaseExtend
 * and, on success, writes the returned vehicle detail into the shared JSCache. Checks run in a
 * fixed order (missing arguments, then login state, then the stored user id), so each failure
 * returns its own code before any network call is made.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.bean.net.request.VehicleBindRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

object BindVehicleExtend : BaseExtend() {
    suspend fun bindVehicle(
        vehicleName: String = "",
        sn: String,
        pin: String,
        vehicleModelId: String
    ): Response<VehicleDetailBean?> {
        if (sn.isEmpty() || pin.isEmpty() || vehicleModelId.isEmpty()) {
            return Response(3000)
        }
        if (JSCache.instance.get().loginState != LoginState.LOGINED) {
            return Response(1010)
        }
        val userId = JSCache.instance.get().userId
        if (userId.isEmpty()) {
            return Response(3000)
        }
        val cloudRepository = this.cloudRepository
        val requestBean = VehicleBindRequestBean(vehicleName, sn, pin, vehicleModelId)
        val response = cloudRepository.bindVehicle(userId, requestBean)
        if (!response.isSuccess) {
            return Response(response.code, response.message)
        }
        // A successful reply with null data still returns code 0 but leaves the cache untouched.
        response.data?.let {
            JSCache.instance.get().updateVehicleCache(it)
        }
        return Response(0, data = response.data)
    }

}
