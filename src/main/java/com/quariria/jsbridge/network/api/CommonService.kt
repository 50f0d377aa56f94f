/*
 * Declares the HTTP API that Retrofit turns into a client: every method is a suspend POST whose
 * body, if any, is the given bean serialized by the configured converter, and whose reply is
 * parsed into BaseDataResultBean wrapping the typed payload. Paths without a leading slash resolve
 * beneath the base URL's own path, while paths starting with "/" resolve from the host root, so
 * the two groups reach different places whenever the base URL carries a path. The interface holds
 * no state and enforces no call order; callers run these methods from coroutines, and the
 * generated client handles transport.
 */
package com.quariria.jsbridge.network.api

import com.quariria.jsbridge.bean.db.KeyItemBean
import com.quariria.jsbridge.bean.db.OtaUpdateDetailBean
import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.bean.db.VehicleListBean
import com.quariria.jsbridge.bean.net.request.BindLiteReqBean
import com.quariria.jsbridge.bean.net.request.CaptchaRequestBean
import com.quariria.jsbridge.bean.net.request.DeleteShareKeyRequestBean
import com.quariria.jsbridge.bean.net.request.KeyDownLoadReq
import com.quariria.jsbridge.bean.net.request.LiteVehicleSnRequestBean
import com.quariria.jsbridge.bean.net.request.LoginRequestBean
import com.quariria.jsbridge.bean.net.request.OtaScheduleRequestBean
import com.quariria.jsbridge.bean.net.request.OtaTaskRequestBean
import com.quariria.jsbridge.bean.net.request.QRCodeDataBean
import com.quariria.jsbridge.bean.net.request.QueryHomePageSwitchReq
import com.quariria.jsbridge.bean.net.request.QueryRemandMileageRequestBean
import com.quariria.jsbridge.bean.net.request.QueryVehicleKeyReq
import com.quariria.jsbridge.bean.net.request.QueryVehicleKeyRequestBean
import com.quariria.jsbridge.bean.net.request.RemoteCommandRequestBean
import com.quariria.jsbridge.bean.net.request.RemoteConditionAckBean
import com.quariria.jsbridge.bean.net.request.RemoteConditionReverseAckBean
import com.quariria.jsbridge.bean.net.request.RoleIdRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRoleIdRequestBean
import com.quariria.jsbridge.bean.net.request.ShareKeyListFromSnRequestBean
import com.quariria.jsbridge.bean.net.request.SignalUploadRequestBean
import com.quariria.jsbridge.bean.net.request.UserReportMppasRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleApplyTrustKeyRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleBindRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleConfigRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRestartRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRevokeApplyRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRevokeConfirmRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleSetVehicleNameRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleShareRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleSnRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleSnVmiIdRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleTransferRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleTypeRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleUnbindRequestBean
import com.quariria.jsbridge.bean.net.response.BaseDataResultBean
import com.quariria.jsbridge.bean.net.response.LiteVehicleModelListBean
import com.quariria.jsbridge.bean.net.response.LoginBean
import com.quariria.jsbridge.bean.net.response.QRCodeResultBean
import com.quariria.jsbridge.bean.net.response.QueryEcologyInfoRes
import com.quariria.jsbridge.bean.net.response.QueryHomePageSwitchRes
import com.quariria.jsbridge.bean.net.response.QueryRemandMileageResponseBean
import com.quariria.jsbridge.bean.net.response.QueryVehicleKeyInfoRes
import com.quariria.jsbridge.bean.net.response.QueryVehicleTypeSameAsVBox
import com.quariria.jsbridge.bean.net.response.RemoteCommandResultBean
import com.quariria.jsbridge.bean.net.response.RemoteOnlineStateResultBean
import com.quariria.jsbridge.bean.net.response.ShengtaiResponseBean
import com.quariria.jsbridge.bean.net.response.VehicleModelGroupBean
import com.quariria.jsbridge.bean.net.response.VehicleTrustKeyBean

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit generates the implementation at runtime from these annotations. Because the methods are
 * suspend functions returning the body type, a non-2xx HTTP status is thrown to the caller as an
 * exception instead of being returned in a BaseDataResultBean, so the wrapper only describes
 * replies the server sends with a success status.
 */
interface CommonService {
    /**
     * Nothing in this interface attaches the returned login data to later requests; only
     * remoteCommand takes headers here, so any auth header must come from whoever builds the
     * client.
     */
    @POST("authorize/v1/token/auto/login")
    suspend fun preLogin(@Body user: LoginRequestBean): BaseDataResultBean<LoginBean>

    /**
     * The untyped map is handed to the converter as it is, so a key or value of a type it cannot
     * serialize fails while the request is being built, before anything is sent.
     */
    @POST("user/a/v1/feedback")
    suspend fun submitIssue(@Body obj: HashMap<Any, Any>): BaseDataResultBean<Any>

    @POST("user/a/v2/sms/captcha/send")
    suspend fun captchaRequest(@Body requestBean: CaptchaRequestBean): BaseDataResultBean<Any>

    @POST("user/a/v1/shengTaiClientToken")
    suspend fun shengTaiClientToken(): BaseDataResultBean<ShengtaiResponseBean>

    /**
     * Also sent with an empty body; the list in the reply is whatever the server returns for the
     * caller identified by headers.
     */
    @POST("vehicle/a/v7/list")
    suspend fun getVehicleList(): BaseDataResultBean<List<VehicleListBean>>

    @POST("vehicle/a/v2/detail")
    suspend fun getVehicleDetail(@Body request: VehicleSnRequestBean): BaseDataResultBean<VehicleDetailBean>

    @POST("vehicle/a/v1/checkBindingQRCode")
    suspend fun checkBindQRCode(@Body request: QRCodeDataBean): BaseDataResultBean<QRCodeResultBean>

    /**
     * The star projection means callers cannot read a typed payload from the result, only the
     * wrapper itself.
     */
    @POST("vehicle/a/v1/setCurrentVehicle")
    suspend fun setCurrentVehicle(@Body roleIdRequestBean: RoleIdRequestBean): BaseDataResultBean<*>

    @POST("vehicle/a/v1/bind")
    suspend fun bindVehicle(@Body request: VehicleBindRequestBean): BaseDataResultBean<VehicleDetailBean>

    @POST("vehicle/a/v2/unbind")
    suspend fun unbindVehicle(@Body request: VehicleUnbindRequestBean): BaseDataResultBean<Any>

    /**
     * The request goes to the hide endpoint, so the call name and the server operation differ.
     */
    @POST("vehicle/a/v1/hide")
    suspend fun deleteVehicle(@Body request: VehicleSnRequestBean): BaseDataResultBean<Any>

    @POST("vehicle/a/v1/role/share")
    suspend fun shareVehicle(@Body request: VehicleShareRequestBean): BaseDataResultBean<Any>

    /**
     * shareKeyRevoke and revokeVehicleApply send the same request type to different endpoints, so
     * choosing the method, not the bean, chooses the server operation.
     */
    @POST("vehicle/a/v1/revokeVehicleKey")
    suspend fun shareKeyRevoke(@Body request: VehicleRevokeApplyRequestBean): BaseDataResultBean<Any>

    @POST("vehicle/a/v2/key/revoke/apply")
    suspend fun revokeVehicleApply(@Body request: VehicleRevokeApplyRequestBean): BaseDataResultBean<Any>

    /**
     * Takes its own request type, distinct from the one sent by revokeVehicleApply, even though
     * both paths sit under key/revoke.
     */
    @POST("vehicle/a/v2/key/revoke/report")
    suspend fun revokeVehicleConfirm(@Body request: VehicleRevokeConfirmRequestBean): BaseDataResultBean<Any>

    @POST("vehicle/a/v1/role/hide")
    suspend fun deleteShareKey(@Body request: DeleteShareKeyRequestBean): BaseDataResultBean<Any>

    @POST("vehicle/a/v1/transfer")
    suspend fun transferVehicle(@Body request: VehicleTransferRequestBean): BaseDataResultBean<Any>

    /**
     * Returns the downloaded key material as VehicleTrustKeyBean inside the wrapper.
     */
    @POST("key/a/v1/key/download")
    suspend fun applyTrustKey(@Body request: VehicleApplyTrustKeyRequestBean): BaseDataResultBean<VehicleTrustKeyBean>

    @POST("key/a/v1/vehicle/stateData")
    suspend fun remoteConditionRequire(@Body request: VehicleSnRequestBean): BaseDataResultBean<Any>

    /**
     * This path sits under a different prefix from the neighbouring key endpoints, so it resolves
     * to a separate route beneath the base URL.
     */
    @POST("mpaas/a/v1/vehicle/stateDataAck")
    suspend fun stateDataAckMqtt(@Body bean: RemoteConditionAckBean): BaseDataResultBean<Any>

    @POST("key/a/v1/vehicle/stateSerialNumberConfirm")
    suspend fun stateSerialNumberConfirm(@Body reverseAckBeanBean: RemoteConditionReverseAckBean): BaseDataResultBean<Any>

    @POST("key/a/v1/vehicle/onlineStatus")
    suspend fun remoteOnlineState(@Body request: VehicleSnRequestBean): BaseDataResultBean<RemoteOnlineStateResultBean>

    @POST("vehicle/a/v1/setVehicleConfig")
    suspend fun setVehicleConfig(@Body request: VehicleConfigRequestBean): BaseDataResultBean<Any>

    @POST("vehicle/a/v2/models")
    suspend fun getVehicleModelList(@Body request: VehicleSnRequestBean): BaseDataResultBean<List<VehicleModelGroupBean>>

    @POST("vehicle/a/v1/getVehicleConfig")
    suspend fun getVehicleConfiguration(@Body request: VehicleRoleIdRequestBean): BaseDataResultBean<VehicleDetailBean>

    @POST("vehicle/a/v1/saveVehicleConfig")
    suspend fun saveVehicleConfig(@Body request: VehicleConfigRequestBean): BaseDataResultBean<Any>

    @POST("key/a/v1/vehicle/restart")
    suspend fun restartVehicle(@Body request: VehicleRestartRequestBean): BaseDataResultBean<Any>

    @POST("user/a/v2/logout")
    suspend fun userLogout(@Body requestBean: UserReportMppasRequestBean): BaseDataResultBean<Any>

    @POST("ota/a/v1/plan/detail")
    suspend fun otaPlanDetail(@Body request: OtaTaskRequestBean): BaseDataResultBean<OtaUpdateDetailBean>

    @POST("vehicle/a/v1/update")
    suspend fun setVehicleName(@Body request: VehicleSetVehicleNameRequestBean): BaseDataResultBean<Any>

    /**
     * Like otaPlanSchedule below, the reply is star-projected, so callers get no typed payload
     * from it.
     */
    @POST("ota/a/v1/cancelSchedule")
    suspend fun otaCancelSchedule(@Body request: OtaTaskRequestBean): BaseDataResultBean<*>

    @POST("ota/a/v1/schedule")
    suspend fun otaPlanSchedule(@Body request: OtaScheduleRequestBean): BaseDataResultBean<*>

    /**
     * The leading slash drops the base URL's path. For example, with a base path of "/api/",
     * bindVehicle reaches "/api/vehicle/a/v1/bind" but this method reaches "/vehicle/a/v3/bind".
     */
    @POST("/vehicle/a/v3/bind")
    suspend fun bindLiteVehicle(@Body request: BindLiteReqBean): BaseDataResultBean<Any>

    /**
     * Also slash-prefixed, so it resolves from the host root, unlike getVehicleModelList, which
     * resolves under the base path.
     */
    @POST("/vehicle/a/v3/models")
    suspend fun getVehicleV3ModelList(@Body request: LiteVehicleSnRequestBean): BaseDataResultBean<List<LiteVehicleModelListBean>>

    @POST("vehicle/a/v1/changeVehicleModel")
    suspend fun changeVehicleModel(@Body request: VehicleSnVmiIdRequestBean): BaseDataResultBean<Any>

    /**
     * This and the slash-prefixed endpoints below resolve from the host root as well.
     */
    @POST("/vehicle/a/v1/vehicle/queryVehicleKey")
    suspend fun queryVehicleKey(@Body request: QueryVehicleKeyRequestBean): BaseDataResultBean<List<QueryVehicleKeyInfoRes>>
    @POST("/vehicle/a/v1/queryVehicleKeyInfo")
    suspend fun queryVehicleKeyInfo(@Body request: QueryVehicleKeyReq): BaseDataResultBean<QueryVehicleKeyInfoRes>
    /**
     * queryHomePageSwitch and queryEcologyInfo send the same request type and differ only in path
     * and reply type.
     */
    @POST("/vehicle/a/v1/queryHomePageSwitch")
    suspend fun queryHomePageSwitch(@Body request: QueryHomePageSwitchReq): BaseDataResultBean<QueryHomePageSwitchRes>
    @POST("/vehicle/a/v1/queryEcologyInfo")
    suspend fun queryEcologyInfo(@Body request: QueryHomePageSwitchReq): BaseDataResultBean<QueryEcologyInfoRes>
    /**
     * The reply is star-projected, so only the wrapper can be inspected.
     */
    @POST("key/a/v1/signal/uploadReport")
    suspend fun signalUploadReport(@Body obj: SignalUploadRequestBean): BaseDataResultBean<*>

    /**
     * The reply payload is untyped Any, so callers must cast or convert it themselves.
     */
    @POST("/pke-burning/a/v1/getFilesForRemote")
    suspend fun getFilesForRemote(@Body request: KeyDownLoadReq): BaseDataResultBean<Any>

    @POST("ecology/a/v1/ecology/queryRemainMileage")
    suspend fun queryRemainMileage(@Body queryBean: QueryRemandMileageRequestBean): BaseDataResultBean<QueryRemandMileageResponseBean>

    @POST("vehicle/a/v1/isSamePowerOfVehicle")
    suspend fun queryVehicleTypeSameAsVBox(@Body obj: VehicleTypeRequestBean): BaseDataResultBean<QueryVehicleTypeSameAsVBox>

    /**
     * Returns the keys for the vehicle as a list inside the wrapper.
     */
    @POST("vehicle/a/v1/roles")
    suspend fun keyListFromSn(@Body request: ShareKeyListFromSnRequestBean): BaseDataResultBean<List<KeyItemBean>>

    /**
     * Each map entry becomes a request header for this call only, added alongside any the client
     * sets elsewhere; an empty map adds none.
     */
    @POST("key/a/v1/vehicle/remoteCmd")
    suspend fun remoteCommand(@HeaderMap headers: Map<String, String>, @Body request: RemoteCommandRequestBean): BaseDataResultBean<RemoteCommandResultBean>

    /**
     * The caller's string becomes the entire relative path. With encoded set to true, slashes in
     * it are kept rather than escaped, so "user/a/v1/feedback" is requested as that multi-segment
     * path under the base URL, and a value starting with "/" resolves from the host root like the
     * slash-prefixed endpoints.
     */
    @POST("{param}")
    suspend fun commonH5Network(@Path("param", encoded = true) url: String, @Body obj: HashMap<Any, Any>): BaseDataResultBean<Any>
}
