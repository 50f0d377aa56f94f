/*
 * Disconnects a vehicle, given its serial number, for a logged-in user. It answers 1010 when no
 * one is logged in and 0 after the disconnect call returns.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState
import com.quariria.nokeeu.key.xplan.XKeyApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VehicleDisConnectExtend: BaseExtend() {
    suspend fun disConnectVehicle(sn: String): Response<Any> {
        // 1010: user is not logged in
        return if (JSCache.instance.get().loginState != LoginState.LOGINED) {
            Response(1010)
        } else {
            // The XKeyApi call is switched onto the main dispatcher. The suspend function resumes
            // on its caller's context once the call returns.
            withContext(Dispatchers.Main) {
                XKeyApi.disconnectVehicle(sn)
            }
            Response(0)
        }
    }
}
