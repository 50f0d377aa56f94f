/*
 * Fetches the vehicle list for the cached user id after two guards. A state other than LOGINED
 * returns 1010, and then an empty user id returns 3000. Only after both is the repository called;
 * its failures pass their code and message through, and success returns code 0 with the data.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.db.VehicleListBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

object VehicleListExtend : BaseExtend() {
    suspend fun getVehicleList(): Response<List<VehicleListBean>> {
        if (JSCache.instance.get().sdkLoginState != LoginState.LOGINED)
            return Response(1010)
        val uid = JSCache.instance.get().userId
        if (uid.isEmpty())
            return Response(3000)
        var result = cloudRepository.getVehicleList(uid)
        if (!result.isSuccess)
            return Response(result.code, result.message)
        return Response(0, data = result.data)
    }
}
