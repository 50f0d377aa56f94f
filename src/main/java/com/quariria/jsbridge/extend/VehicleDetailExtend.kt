/*
 * Fetches a vehicle's configuration by role id from the cloud and stores it in JSCache. The login
 * and non-empty role id checks return 1010 and 3000 before any request is made.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.bean.net.request.VehicleRoleIdRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

/**
 * 车辆详情
 */
object VehicleDetailExtend : BaseExtend() {

    /**
     * 获取车辆详情
     * @param roleId 角色ID
     * @return 车辆配置信息
     */
    suspend fun getVehicleDetail(roleId: String): Response<VehicleDetailBean> {
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return Response(1010)
        if (roleId.isEmpty()) return Response(3000)

        val response = cloudRepository.getVehicleConfiguration(VehicleRoleIdRequestBean(roleId))
        // Every server failure becomes 3003, and the server code and message are dropped. The
        // cache is updated only on success, before the same data is returned.
        return if (!response.isSuccess) {
            Response(3003)
        } else {
            JSCache.instance.get().updateVehicleCache(response.data!!)
            Response(0, data = response.data)
        }
    }
}
