/*
 * Looks up the vehicle model groups for a serial number through the cloud repository. It returns
 * 3000 for an empty serial and mirrors the repository's code and message on failure.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.VehicleSnRequestBean
import com.quariria.jsbridge.bean.net.response.VehicleModelGroupBean

object VehicleModelListExtend: BaseExtend() {
    suspend fun getVehicleModels(sn: String): Response<List<VehicleModelGroupBean>> {
        if (sn.isEmpty()) {
            return Response(3000, "参数不合法")
        }
        // Only a non-empty serial reaches this request.
        val result = cloudRepository.requestVehicleModelBySn(VehicleSnRequestBean(sn))
        if (!result.isSuccess) {
            return Response(result.code, result.message)
        }
        return Response(0, data = result.data)
    }
}
