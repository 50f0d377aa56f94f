/*
 * Fetches the keys listed for a vehicle serial number from the cloud repository. A failed result
 * passes its code and message to the caller unchanged.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.db.KeyItemBean
import com.quariria.jsbridge.bean.net.request.ShareKeyListFromSnRequestBean

object VehicleKeyList: BaseExtend() {
    suspend fun getVehicleKeyList(sn: String): Response<List<KeyItemBean>> {
        // An empty serial number returns 3000 at once, without any repository call.
        if (sn.isEmpty()) {
            return Response(3000, "参数异常")
        }
        val result = cloudRepository.keyListFromSn(ShareKeyListFromSnRequestBean(sn))
        if (!result.isSuccess) {
            return Response(result.code, result.message)
        }
        // On success the data field holds the repository's list as returned, with code 0.
        return Response(0, data = result.data)

    }
}
