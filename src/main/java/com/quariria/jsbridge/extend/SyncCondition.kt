/*
 * Requests the remote condition data for one vehicle serial number from the cloud repository and
 * passes that data back under code 0. An empty serial number is rejected before the login check,
 * and a failed request returns the repository's own code and message.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.VehicleSnRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

object SyncCondition : BaseExtend() {
    suspend fun syncCondition(sn: String): Response<Any?> {
        if (sn.isEmpty()) {
            return Response(3000)
        }
        if (JSCache.instance.get().loginState != LoginState.LOGINED) {
            return Response(1010)
        }
        val cloudRepository = this.cloudRepository
        val response = cloudRepository.remoteConditionRequire(VehicleSnRequestBean(sn))
        if (!response.isSuccess) {
            return Response(response.code, response.message)
        }
        return Response(0, data = response.data)
    }

}
