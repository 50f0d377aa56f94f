/*
 * Provisions a trust key for a vehicle. It asks XKeyApi for a device public key, sends that key
 * with the serial number to the cloud, then hands the returned key metadata back to XKeyApi for
 * storage. Each step must succeed before the next one runs, and the first failure returns its code
 * and message, so code 0 means the key was stored.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.VehicleApplyTrustKeyRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState
import com.quariria.nokeeu.key.xplan.XKeyApi

object DownloadKeyExtend : BaseExtend() {
    suspend fun downloadKey(sn: String): Response<Any?> {
        if (sn.isEmpty()) {
            return Response(3000)
        }
        if (JSCache.instance.get().loginState != LoginState.LOGINED) {
            return Response(1010)
        }
        var devicePublicKey = XKeyApi.getDevicePublicKey(sn)
        if (devicePublicKey.isNullOrEmpty()) {
            return Response(10004, "生成设备公钥失败")
        }
        val cloudRepository = this.cloudRepository
        val requestBean = VehicleApplyTrustKeyRequestBean(sn, devicePublicKey)
        val response = cloudRepository.applyTrustKey(requestBean)
        if (!response.isSuccess) {
            return Response(response.code, response.message)
        }
        // Empty metadata counts as a failure even when the request itself succeeded.
        if (response.data.keyMetaData.isEmpty()) {
            return Response(10005, "下载TrustKey失败")
        }
        if (!XKeyApi.storeTrustKey(sn, response.data.keyMetaData)) {
            return Response(10005, "存储TrustKey失败")
        }
        return Response(0)
    }

}
