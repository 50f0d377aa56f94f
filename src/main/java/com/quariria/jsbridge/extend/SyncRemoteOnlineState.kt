/*
 * Queries the cloud for a vehicle's remote online state and copies the answer into the vehicle's
 * JSCache entry. A second method writes a given state into that entry directly. The suspend query
 * checks the sn and the login state first, so no request is sent when either check fails.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.VehicleSnRequestBean
import com.quariria.jsbridge.bean.net.response.RemoteOnlineStateResultBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState
import com.quariria.jsbridge.state.OnlineState

/**
 * 在线状态相关
 */
object SyncRemoteOnlineState : BaseExtend() {

    /**
     * 同步远程在线状态
     * @param sn sn
     * @return 0：获取成功；3000：输入参数有误；1010：用户未登录；其他：服务端返回码
     * */
    suspend fun syncRemoteOnlineState(sn: String): Response<RemoteOnlineStateResultBean> {
        if (sn.isEmpty()) return Response(3000)
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return Response(1010)
        //1、发送实时转远程请求
        val response =
                cloudRepository.remoteOnlineState(VehicleSnRequestBean(sn))
        return if (response.isSuccess) {
            //2、更新实时转远程状态
            JSCache.instance.get().getVehicleCache(sn)?.updateRemoteState(if (response.data!!.isOnline()) OnlineState.ONLINE else OnlineState.OFFLINE)
            Response(0, data = response.data)
        } else {
            Response(response.code, response.message)
        }
    }

    /**
     * 更新远程在线状态
     * @param sn sn
     * @param state 状态
     * */
    fun updateRemoteOnlineState(sn: String, state: OnlineState) {
        JSCache.instance.get().getVehicleCache(sn)?.updateRemoteState(state)
    }
}
