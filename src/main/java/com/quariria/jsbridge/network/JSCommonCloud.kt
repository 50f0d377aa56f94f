/*
 * Wraps the cloud endpoints used by the JS bridge as suspend functions, one per endpoint, each
 * passing its argument unchanged to the matching CommonService method and returning that method's
 * BaseDataResultBean as it is. The service proxy is built lazily from the shared JSRetrofitClient,
 * so the first call on any method is what creates the Retrofit client, and every request then
 * shares its interceptors and base URL handling. Nothing here catches errors, keeps per-call state
 * or inspects result codes. Failures and unsuccessful results therefore reach callers, which reach
 * this object through the double-checked instance below.
 */
package com.quariria.jsbridge.network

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
import com.quariria.jsbridge.network.api.CommonService

/**
 * Holds no state besides the service proxy, so one instance can serve concurrent coroutines; any
 * order between related requests is left to callers.
 */
class JSCommonCloud {

    /**
     * Created on first access through lazy, which is synchronized by default, so concurrent first
     * calls share one proxy; it also delays JSRetrofitClient's init, which reads the release type
     * and base URL from JSCache, until a request is actually made.
     */
    private val mService: CommonService by lazy {
        JSRetrofitClient.instance.create(CommonService::class.java)
    }

    //网络公共方法
    suspend fun commonH5Network(path:String, obj: HashMap<Any, Any>): BaseDataResultBean<Any> {
        // Generic passthrough where path selects the endpoint and obj supplies the fields, so
        // endpoints without a typed method here can still be reached; the data comes back untyped
        // as Any for the caller to convert.
        return mService.commonH5Network(path,obj)
    }
    //预登录
    suspend fun preLogin(user: LoginRequestBean): BaseDataResultBean<LoginBean> {
        // The returned LoginBean is not stored here, so keeping anything it carries is up to the
        // caller.
        return mService.preLogin(user)
    }
    /***
     * 登录注销
     */
    suspend fun logout(request: UserReportMppasRequestBean = UserReportMppasRequestBean()): BaseDataResultBean<Any> {
        // Calling logout() with no argument sends a freshly constructed default
        // UserReportMppasRequestBean.
        return mService.userLogout(request)
    }
    /***
     * 问题反馈
     */
    suspend fun submitIssue(obj: HashMap<Any, Any>): BaseDataResultBean<Any> {
        // obj is sent as given, with no fields added or checked here.
        return mService.submitIssue(obj)
    }
    /***
     * 请求验证码
     */
    suspend fun captchaRequest(request:CaptchaRequestBean):BaseDataResultBean<Any>{
        return mService.captchaRequest(request)
    }

    /*车辆相关*/
    /**
     * 车辆列表
     */
    suspend fun getVehicleList(): BaseDataResultBean<List<VehicleListBean>> {
        // Unlike the other vehicle calls, this one takes no request object.
        return mService.getVehicleList()
    }
    //查询车辆详情
    suspend fun getVehicleDetail(snRequestBean: VehicleSnRequestBean): BaseDataResultBean<VehicleDetailBean> {
        return mService.getVehicleDetail(snRequestBean)
    }
    //车型选择
    suspend fun getVehicleModelList(snRequestBean: VehicleSnRequestBean): BaseDataResultBean<List<VehicleModelGroupBean>> {
        // Takes the same VehicleSnRequestBean as getVehicleDetail but returns groups of models
        // rather than one vehicle.
        return mService.getVehicleModelList(snRequestBean)
    }
    /***
     * 设置车辆配置
     */
    suspend fun setVehicleConfig(request: VehicleConfigRequestBean): BaseDataResultBean<Any> {
        // Takes the same VehicleConfigRequestBean as saveVehicleConfig below but calls a different
        // service method, so swapping the two changes which endpoint is hit.
        return mService.setVehicleConfig(request)
    }

    /** 获取车辆配置（按角色） */
    suspend fun getVehicleConfiguration(request: VehicleRoleIdRequestBean): BaseDataResultBean<VehicleDetailBean> {
        // Returns the same VehicleDetailBean type as getVehicleDetail, but the request is a
        // VehicleRoleIdRequestBean rather than a VehicleSnRequestBean.
        return mService.getVehicleConfiguration(request)
    }/*保存车辆配置*/
    /**
     * Counterpart of setVehicleConfig with the same request type; the two reach separate service
     * methods.
     */
    suspend fun saveVehicleConfig(request: VehicleConfigRequestBean): BaseDataResultBean<Any> {
        return mService.saveVehicleConfig(request)
    }

    /**
     * 根据vmi id 更换车型
     */
    suspend fun changeVehicleModel(request: VehicleSnVmiIdRequestBean): BaseDataResultBean<Any> {
        return mService.changeVehicleModel(request)
    }
    /**
     * 删除车辆
     */
    suspend fun deleteVehicle(request: VehicleSnRequestBean): BaseDataResultBean<Any> {
        return mService.deleteVehicle(request)
    }
    /***
     * 绑定车辆
     */
    suspend fun bindVehicle(request: VehicleBindRequestBean): BaseDataResultBean<VehicleDetailBean> {
        // Unlike most write calls here, returns the bound vehicle's details typed as
        // VehicleDetailBean rather than Any.
        return mService.bindVehicle(request)
    }

    /***
     * 解绑车辆
     */
    suspend fun unbindVehicle(request: VehicleUnbindRequestBean): BaseDataResultBean<Any> {
        return mService.unbindVehicle(request)
    }

    /***
     * 校验绑定二维码
     */
    suspend fun checkBindQRCode(request: QRCodeDataBean): BaseDataResultBean<QRCodeResultBean> {
        return mService.checkBindQRCode(request)
    }

    /***
     * 修改车辆昵称
     */
    suspend fun setVehicleName(request: VehicleSetVehicleNameRequestBean): BaseDataResultBean<Any> {
        return mService.setVehicleName(request)
    }

    /***
     * 设置当前车辆
     */
    suspend fun setCurrentVehicle(roleIdRequestBean: RoleIdRequestBean): BaseDataResultBean<*> {
        // The star-projected result lets callers read the bean's own fields, but its data is
        // readable only as Any?.
        return mService.setCurrentVehicle(roleIdRequestBean)
    }


    /***
     * 获取ClientToken
     */
    suspend fun shengTaiClientToken(): BaseDataResultBean<ShengtaiResponseBean> {
        return mService.shengTaiClientToken()
    }
    /***
     * 通知重启车辆
     */
    suspend fun restartVehicle(request: VehicleRestartRequestBean): BaseDataResultBean<Any> {
        return mService.restartVehicle(request)
    }
    /**
     * 车辆分享
     */
    suspend fun shareVehicle(request: VehicleShareRequestBean): BaseDataResultBean<Any> {
        return mService.shareVehicle(request)
    }
    /**
     * 申请车辆授权信息
     */
    suspend fun applyTrustKey(request: VehicleApplyTrustKeyRequestBean): BaseDataResultBean<VehicleTrustKeyBean> {
        // Returns the granted authorization typed as VehicleTrustKeyBean.
        return mService.applyTrustKey(request)
    }
    /**
     * 查询是否可以操作车辆
     */
    suspend fun remoteOnlineState(request: VehicleSnRequestBean): BaseDataResultBean<RemoteOnlineStateResultBean> {
        return mService.remoteOnlineState(request)
    }
    /**
     * 撤回车辆归属权申请
     */
    suspend fun revokeVehicleApply(request: VehicleRevokeApplyRequestBean): BaseDataResultBean<Any> {
        // Shares its request type with shareKeyRevoke further down; only the service method
        // differs.
        return mService.revokeVehicleApply(request)
    }
    /**
     * 确认撤回车辆归属权申请
     */
    suspend fun revokeVehicleConfirm(request: VehicleRevokeConfirmRequestBean): BaseDataResultBean<Any> {
        return mService.revokeVehicleConfirm(request)
    }
    /**
     * 车辆转让
     */
    suspend fun transferVehicle(request: VehicleTransferRequestBean): BaseDataResultBean<Any> {
        return mService.transferVehicle(request)
    }
    /**
     * 获取车辆秘钥列表
     */
    suspend fun keyListFromSn(request: ShareKeyListFromSnRequestBean): BaseDataResultBean<List<KeyItemBean>> {
        return mService.keyListFromSn(request)
    }
    /*
     *删除钥匙
     */
    suspend fun deleteShareKey(request: DeleteShareKeyRequestBean): BaseDataResultBean<Any> {
        return mService.deleteShareKey(request)
    }
    /*
     *撤销钥匙
     */
    suspend fun shareKeyRevoke(request: VehicleRevokeApplyRequestBean): BaseDataResultBean<Any> {
        // Reuses VehicleRevokeApplyRequestBean from revokeVehicleApply but calls the
        // shareKeyRevoke service method instead.
        return mService.shareKeyRevoke(request)
    }


    /**
     *远程命令
     */
    suspend fun remoteCommand(headers:Map<String,String>,request: RemoteCommandRequestBean): BaseDataResultBean<RemoteCommandResultBean> {
        // The only method here that takes headers; the map is handed to the service call
        // unchanged, together with the request body.
        return mService.remoteCommand(headers,request)
    }


    /***
     *远程下发条件检查
     */
    suspend fun remoteConditionRequire(request: VehicleSnRequestBean): BaseDataResultBean<Any> {
        // This condition check, the ack in stateDataAckMqtt and the serial confirmation in
        // stateSerialNumberConfirm are independent calls here; nothing links them, so callers must
        // send them in their own order.
        return mService.remoteConditionRequire(request)
    }


    /***
     *上报车辆执行远程下发条件检查接口 结果
     */
    suspend fun stateDataAckMqtt(request: RemoteConditionAckBean): BaseDataResultBean<Any> {
        return mService.stateDataAckMqtt(request)
    }
    /***
     *本地确认序列
     */
    suspend fun stateSerialNumberConfirm(reverseAckBean: RemoteConditionReverseAckBean): BaseDataResultBean<Any> {
        // Takes a reverse ack bean, unlike stateDataAckMqtt, which takes the forward
        // RemoteConditionAckBean.
        return mService.stateSerialNumberConfirm(reverseAckBean)
    }

    /***
     * vehicleType查询
     */
    suspend fun queryVehicleTypeSameAsVBox(obj: VehicleTypeRequestBean): BaseDataResultBean<QueryVehicleTypeSameAsVBox> {
        return mService.queryVehicleTypeSameAsVBox(obj)
    }


    /***
     * OTA 升级计划
     */
    suspend fun otaPlanSchedule(obj: OtaScheduleRequestBean): BaseDataResultBean<*> {
        // Star-projected like otaCancelSchedule and signalUploadReport, so callers get no typed
        // data back.
        return mService.otaPlanSchedule(obj)
    }

    /***
     * OTA 获取车辆升级信息 详情
     */
    suspend fun otaPlanDetail(obj: OtaTaskRequestBean): BaseDataResultBean<OtaUpdateDetailBean> {
        // Shares OtaTaskRequestBean with otaCancelSchedule; only this call returns typed detail
        // data.
        return mService.otaPlanDetail(obj)
    }

    /***
     * OTA 取消升级任务
     */
    suspend fun otaCancelSchedule(obj: OtaTaskRequestBean): BaseDataResultBean<*> {
        return mService.otaCancelSchedule(obj)
    }

    /***
     * OTA 上报车辆升级信号状态
     */
    suspend fun signalUploadReport(obj: SignalUploadRequestBean): BaseDataResultBean<*> {
        return mService.signalUploadReport(obj)
    }
    /**
     * Returns the home page switch state typed as QueryHomePageSwitchRes.
     */
    suspend fun queryHomePageSwitch(obj: QueryHomePageSwitchReq): BaseDataResultBean<QueryHomePageSwitchRes> {
        return mService.queryHomePageSwitch(obj)
    }
    /**
     * Takes the same QueryHomePageSwitchReq as queryHomePageSwitch but returns
     * QueryEcologyInfoRes.
     */
    suspend fun queryEcologyInfo(obj: QueryHomePageSwitchReq): BaseDataResultBean<QueryEcologyInfoRes> {
        return mService.queryEcologyInfo(obj)
    }
    /**
     * The returned data is untyped as Any, so the caller must convert it.
     */
    suspend fun getFilesForRemote(obj: KeyDownLoadReq): BaseDataResultBean<Any> {
        return mService.getFilesForRemote(obj)
    }
    /**
     * Returns a list of QueryVehicleKeyInfoRes, while queryVehicleKeyInfo below returns a single
     * item of the same type.
     */
    suspend fun queryVehicleKey(obj: QueryVehicleKeyRequestBean): BaseDataResultBean<List<QueryVehicleKeyInfoRes>> {
        return mService.queryVehicleKey(obj)
    }
    /**
     * Single-item counterpart of queryVehicleKey, with the request built from QueryVehicleKeyReq.
     */
    suspend fun queryVehicleKeyInfo(obj: QueryVehicleKeyReq): BaseDataResultBean<QueryVehicleKeyInfoRes> {
        return mService.queryVehicleKeyInfo(obj)
    }
    /**
     * Only the typed request and response beans are involved; no other fields are added here.
     */
    suspend fun queryRemainMileage(queryBean: QueryRemandMileageRequestBean): BaseDataResultBean<QueryRemandMileageResponseBean> {
        return mService.queryRemainMileage(queryBean)
    }
    /**
     * Returns Any, unlike bindVehicle, which returns vehicle details.
     */
    suspend fun bindLiteVehicle(obj: BindLiteReqBean): BaseDataResultBean<Any> {
        return mService.bindLiteVehicle(obj)
    }
    /**
     * Forwards to the service's getVehicleV3ModelList rather than to a method named after this
     * one.
     */
    suspend fun getLiteVehicleModel(obj: LiteVehicleSnRequestBean): BaseDataResultBean<List<LiteVehicleModelListBean>> {
        return mService.getVehicleV3ModelList(obj)
    }

    companion object {
        /**
         * Volatile makes the write inside instance visible to all threads, so a thread that skips
         * the lock never sees a partly published reference.
         */
        @Volatile
        private var cloudJS: JSCommonCloud? = null

        // 双重检查锁定的单例
        val instance: JSCommonCloud
            get() = cloudJS ?: synchronized(this) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited; without this check, two instances could be made.
                cloudJS ?: JSCommonCloud().also { cloudJS = it }
            }
    }
}
