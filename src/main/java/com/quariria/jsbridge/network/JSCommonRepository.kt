/*
 * Wraps a cloud API and a local DAO behind one shared instance for vehicle, login and
 * remote-control calls. Most methods pass straight through to the cloud. preLogin, getVehicleList,
 * bindVehicle and logout check connectivity or local tables first, and may answer from stored data
 * or return code 4000. unbindVehicle and vehicleTransfer remove the local vehicle row only after
 * the cloud reports success, while deleteVehicle removes it before calling the cloud.
 */
package com.quariria.jsbridge.network

import com.quariria.jsbridge.bean.net.request.VehicleRoleIdRequestBean
import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.bean.db.VehicleListBean
import com.quariria.jsbridge.bean.net.request.CaptchaRequestBean
import com.quariria.jsbridge.bean.net.request.LoginRequestBean
import com.quariria.jsbridge.bean.net.request.QRCodeDataBean
import com.quariria.jsbridge.bean.net.request.RemoteCommandRequestBean
import com.quariria.jsbridge.bean.net.request.RemoteConditionAckBean
import com.quariria.jsbridge.bean.net.request.RemoteConditionReverseAckBean
import com.quariria.jsbridge.bean.net.request.ShareKeyListFromSnRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleApplyTrustKeyRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleBindRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRevokeApplyRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRevokeConfirmRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleShareRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleSnRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleSnVmiIdRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleTransferRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleUnbindRequestBean
import com.quariria.jsbridge.bean.net.response.BaseDataResultBean
import com.quariria.jsbridge.bean.net.response.LoginBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.db.CommonDao
import com.quariria.jsbridge.utils.NetworkUtils
import com.quariria.jsbridge.utils.SPUtils

/**
 * The private constructor means instances come only from getInstance, so every caller shares one
 * cloud and one DAO.
 */
class JSCommonRepository private constructor (private val cloud: JSCommonCloud, private val commonDao: CommonDao) {

    suspend fun preLogin(loginRequestBean: LoginRequestBean) : BaseDataResultBean<LoginBean> {
        // The stored login is read up front but used only when there is no connection.
        val loginBean = SPUtils.get().getLoginBean()
        return if (NetworkUtils.isConnected()) {
            cloud.preLogin(loginRequestBean)
        } else if (loginBean != null) {
            // Offline with a stored login, the cached bean comes back with code 0. With none
            // stored, the result is code 4000 and an empty LoginBean.
            BaseDataResultBean("", 0, loginBean)
        } else {
            BaseDataResultBean("", 4000, LoginBean())
        }
    }

    suspend fun changeVehicleModel(snVmi: VehicleSnVmiIdRequestBean ) = cloud.changeVehicleModel(snVmi)

    suspend fun captchaRequest(captchaRequestBean: CaptchaRequestBean) = cloud.captchaRequest(captchaRequestBean)

    /**
     * Local state is cleared before the cloud call. Any exception, including one from
     * cloud.logout, is swallowed, so the caller never sees a failure and local data may already be
     * gone.
     */
    suspend fun logout() {
        try {
            SPUtils.get().updateLoginBean(null)
            commonDao.deleteVehicleDeviceAll()
            commonDao.deleteVehicleListAll()
            commonDao.deleteVehicleDetailAll()
            cloud.logout()
        } catch (_: Exception) {

        }
    }

    suspend fun requestVehicleModelBySn (snBean: VehicleSnRequestBean) = cloud.getVehicleModelList(snBean)

    /**
     * Offline, remoteBean stays null and only the DAO is consulted. Online, the remote result is
     * returned after it is written to the local table.
     */
    suspend fun getVehicleList(userId: String) : BaseDataResultBean<out List<VehicleListBean>?> {
        val remoteBean = if(NetworkUtils.isConnected()) {
            cloud.getVehicleList()
        } else {
            null
        }
        // The local list is read in both branches: offline it is the answer, online it decides
        // between update and insert.
        val localList = commonDao.getVehicleList(userId)
        // Offline: fall back to the locally cached list
        return if (remoteBean == null) {
            if (!localList.isNullOrEmpty()) {
                BaseDataResultBean("",0, localList)
            } else {
                BaseDataResultBean("",4000, mutableListOf())
            }
        } else {
            // Update versus insert depends only on whether this user already has rows. For
            // example, 3 cached rows lead to updateVehicleList, and an empty or null list leads to
            // insertVehicleList.
            if (!localList.isNullOrEmpty()) {
                commonDao.updateVehicleList(remoteBean.data)
            } else {
                commonDao.insertVehicleList(remoteBean.data)
            }
            remoteBean
        }
    }

    suspend fun shareVehicle(snBean: VehicleShareRequestBean) = cloud.shareVehicle(snBean)

    suspend fun getVehicleConfiguration(roleBean: VehicleRoleIdRequestBean) = cloud.getVehicleConfiguration(roleBean)

    suspend fun keyListFromSn(snBean: ShareKeyListFromSnRequestBean) = cloud.keyListFromSn(snBean)

    suspend fun unbindVehicle(userId: String, snBean: VehicleUnbindRequestBean) : BaseDataResultBean<Any> {
        val bean = cloud.unbindVehicle(snBean)
        // The local row is left untouched when the cloud call fails, so the cache still lists the
        // vehicle.
        if (bean.isSuccess) {
            commonDao.deleteVehicle(userId, snBean.sn)
        }
        return bean
    }

    suspend fun revokeVehicleApply(revokeApplyRequestBean: VehicleRevokeApplyRequestBean) = cloud.revokeVehicleApply(revokeApplyRequestBean)

    suspend fun revokeVehicleConfirm(revokeConfirmRequestBean: VehicleRevokeConfirmRequestBean) = cloud.revokeVehicleConfirm(revokeConfirmRequestBean)

    suspend fun applyTrustKey(trustKeyRequestBean: VehicleApplyTrustKeyRequestBean) = cloud.applyTrustKey(trustKeyRequestBean)

    suspend fun remoteConditionRequire(snBean: VehicleSnRequestBean) = cloud.remoteConditionRequire(snBean)

    suspend fun stateSerialNumberConfirm (confirm: RemoteConditionReverseAckBean) = cloud.stateSerialNumberConfirm(confirm)

    suspend fun stateDataAckMqtt(ackBean: RemoteConditionAckBean) = cloud.stateDataAckMqtt(ackBean)

    suspend fun remoteOnlineState(snBean: VehicleSnRequestBean) = cloud.remoteOnlineState(snBean)

    suspend fun checkBindQRCode(bean: QRCodeDataBean) = cloud.checkBindQRCode(bean)

    suspend fun vehicleTransfer(transferBean: VehicleTransferRequestBean) : BaseDataResultBean<Any> {
        val bean = cloud.transferVehicle(transferBean)
        if (bean.isSuccess) {
            // The user id comes from JSCache here, not from a parameter as in unbindVehicle.
            val userId = JSCache.instance.get().userId
            commonDao.deleteVehicle(userId, transferBean.sn)
        }
        return bean
    }

    suspend fun remoteCommand(headers: Map<String, String>, removeCommand: RemoteCommandRequestBean) = cloud.remoteCommand(headers, removeCommand)

    suspend fun commonH5Network(path: String, obj: HashMap<Any, Any>) = cloud.commonH5Network(path, obj)

    /**
     * This is commonH5Network with a fixed feedback path.
     */
    suspend fun submitIssue(obj: HashMap<Any, Any>) = cloud.commonH5Network("user/a/v1/feedback", obj)

    suspend fun deleteVehicle(snBean: VehicleSnRequestBean) : BaseDataResultBean<Any> {
        val userId = JSCache.instance.get().userId
        // The local row is deleted before, and regardless of, the cloud result.
        commonDao.deleteVehicle(userId, snBean.sn)
        return cloud.deleteVehicle(snBean)
    }

    suspend fun bindVehicle(userId: String, bean: VehicleBindRequestBean) : BaseDataResultBean<out VehicleDetailBean?> {
        // Offline, this returns code 4000 with null data without touching the DAO.
        if (!NetworkUtils.isConnected()) {
            return BaseDataResultBean("", 4000, null)
        }
        // The local lookup happens before the bind so that a successful result can choose insert
        // or update.
        val local = commonDao.getVehicle(bean.sn, userId)
        val remote = cloud.bindVehicle(bean)
        // Nothing is written locally unless the call succeeded and carried data.
        if (remote.isSuccess && remote.data != null) {
            if (local == null) {
                commonDao.insertVehicle(remote.data)
            } else {
                commonDao.updateVehicle(remote.data)
            }
        }
        return remote
    }

    /**
     * Unlike logout, this keeps the device table and the stored login.
     */
    suspend fun deleteAllVehicle() {
        commonDao.deleteVehicleListAll()
        commonDao.deleteVehicleDetailAll()
    }

    companion object {
        @Volatile
        private var INSTANCE: JSCommonRepository? = null

        fun getInstance(cloudJS: JSCommonCloud, dao: CommonDao): JSCommonRepository {
            // Double-checked locking with a @Volatile field creates one instance. Arguments passed
            // after the first creation are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: JSCommonRepository(cloudJS, dao).also { INSTANCE = it }
            }
        }
    }

}
