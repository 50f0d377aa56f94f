/*
 * Runs the login and logout flow of the bridge. login checks the request, caches the base URL, app
 * ID and a forced-logout listener, pre-logs in through cloudRepository, then passes the returned
 * bean to subLogin. subLogin and offLineLogin share one sequence: store the user info, init the
 * cache, persist the login bean, and then, when shouldReplaceListener is true, configure,
 * initialise and log into the key SDK, stopping at the first failure. subLogin then also sets up
 * MQTT. The SDK callbacks are wrapped in suspendCancellableCoroutine so they can be awaited in
 * order, and JSCache holds the init and login states that let repeat calls skip work and that
 * logout checks.
 */
package com.quariria.jsbridge.extend

import com.google.gson.Gson
import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.db.UserInfo
import com.quariria.jsbridge.bean.net.request.LoginRequestBean
import com.quariria.jsbridge.bean.net.response.LoginBean
import com.quariria.jsbridge.ServerEventListener
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.mqtt.MqttApi
import com.quariria.jsbridge.mqtt.bean.MqttListener
import com.quariria.jsbridge.state.InitState
import com.quariria.jsbridge.state.LoginState
import com.quariria.jsbridge.utils.JSContextProvider
import com.quariria.jsbridge.utils.JSLog
import com.quariria.jsbridge.utils.SPUtils
import com.quariria.nokeeu.key.config.ble.BlePeripheralProperty
import com.quariria.nokeeu.key.config.log.QuaririaLogListener
import com.quariria.nokeeu.key.callback.QuaririaCallback
import com.quariria.nokeeu.key.exception.QuaririaException
import com.quariria.nokeeu.key.xplan.XKeyApi
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object LoginExtend : BaseExtend() {


    /**
     * 配置并初始化 mqtt
     */
    private suspend fun configAndInitMqtt(listener: MqttListener, cls: Class<*>?): Response<LoginBean> {
        withContext(Dispatchers.Main) {
            // Once the state is INITIALIZED, later calls return early, so MQTT is configured at
            // most once while the cached state stays INITIALIZED.
            if (JSCache.instance.get().mqttInitState == InitState.INITIALIZED) {
                //如果已经完成初始化，则不重新初始化
                return@withContext Response<LoginBean>(data = null)
            }
            /*设置mqtt 推送监听*/
            val isSuccess = MqttApi.INSTANCE.configMqtt(UserInfo.getXIotConfigBean(), listener, cls)
            // On failure the state is left as it was, so the next login tries the configuration
            // again.
            if (isSuccess.not()) return@withContext Response<LoginBean>(code = 1, data = null)
            // Failure has already returned above, so this always stores INITIALIZED.
            JSCache.instance.get().mqttInitState =
                if (isSuccess) InitState.INITIALIZED else InitState.UNINITIALIZED
            JSLog.e(LoginExtend::class.java.name,"config mqtt success")
        }
        return Response()
    }

    /**
     * Must run before initSDK. Its three error-code checks stop the remaining settings without
     * telling the caller, so a non-zero code from setBlePeripheralProperty means activation and
     * RTC calibration types are never set.
     */
    private fun configSDK(
        appID: String, newUrl: String, logListener: QuaririaLogListener?, isDebug: Boolean = true,
    ) {
        XKeyApi.enableLog(true)
        // Both callers pass shouldReplaceListener as isDebug, so the log listener is attached only
        // on the path that configures the SDK and only when one is given.
        if (isDebug && logListener != null) {
            XKeyApi.setLogListener(logListener)
        }
        XKeyApi.configKey(
            appID,
            newUrl
        )
        // 设置 xkey 连接的蓝牙名称前缀等外设参数
        val peripheralProperty: BlePeripheralProperty =
            BlePeripheralProperty.Builder()
                .setBleNamePrefix("iKey")
                .setBleMtuSize(203)
                .setLocationType(2)
                .setBleNameType(2)
                .setBleAdvertisingType(1)
                .build()
        // The GATT version is set before the peripheral property that the first error check
        // depends on.
        XKeyApi.setGattVersion(1)
        var errorCode: Int =
            XKeyApi.setBlePeripheralProperty(peripheralProperty)
        if (errorCode != 0) {
            return
        }
        errorCode = XKeyApi.enableProfileSetting(false)
        if (errorCode != 0) {
            return
        }
        errorCode = XKeyApi.setVehicleActivationType(2)
        if (errorCode != 0) {
            return
        }
        XKeyApi.setRtcCalibrationType(1)

    }

    /**
     * If bleInitState is already INITIALIZED, this resumes at once with success and does not call
     * the SDK again. The isActive checks keep a cancelled coroutine from being resumed.
     */
    private suspend fun initSDK(): Response<LoginBean> =
        suspendCancellableCoroutine { cm ->
            if (JSCache.instance.get().bleInitState == InitState.INITIALIZED) {
                //如果已经完成初始化，则不重新初始化
                if (cm.isActive) {
                    cm.resume(Response())
                }
            } else {
                val callback = object : QuaririaCallback {
                    override fun onError(exception: QuaririaException?) {
                        JSLog.e(LoginExtend::class.java.name, "init error: ${exception?.toString()}")
                        if (cm.isActive) {
                            // An init error always maps to code 1, with the SDK message or an
                            // empty one when the exception is null.
                            cm.resume(Response(1, exception?.errorMsg ?: ""))
                        }
                    }

                    override fun onSuccess() {
                        JSLog.d(LoginExtend::class.java.name, "init sdk success")
                        // Setting the state here is what makes later initSDK calls skip the SDK
                        // call.
                        JSCache.instance.get().bleInitState = InitState.INITIALIZED
                        if (cm.isActive) {
                            cm.resume(Response())
                        }
                    }

                }
                XKeyApi.initSDK(JSContextProvider.get(), callback)

            }

        }

    /**
     * There is no state check here, so every call logs into the SDK again.
     */
    private suspend fun loginSDK(): Response<LoginBean> =
        suspendCancellableCoroutine { cm ->
            val callback = object : QuaririaCallback {
                override fun onError(exception: QuaririaException?) {
                    JSLog.e(
                        LoginExtend::class.java.name,
                        "login error: ${exception?.toString()}"
                    )
                    if (cm.isActive) {
                        // The SDK error code is passed through, falling back to 1 when there is no
                        // exception.
                        cm.resume(Response(exception?.errorCode ?: 1, exception?.errorMsg ?: ""))
                    }

                }

                override fun onSuccess() {
                    JSLog.e(LoginExtend::class.java.name, "login success")
                    // This is bleLoginState, which is separate from sdkLoginState, the state that
                    // logout checks.
                    JSCache.instance.get().bleLoginState = LoginState.LOGINED
                    if (cm.isActive) {
                        cm.resume(
                            Response()
                        )
                    }

                }

            }
            XKeyApi.login(JSContextProvider.get(), UserInfo.getXUserBean(), callback)
        }


    /**
     * 预登签退
     */
    internal fun sdkLogout() {
        // The call is not awaited: sdkLogout returns before either callback runs, and the outcome
        // is only logged.
        XKeyApi.logout(object : QuaririaCallback {
            override fun onError(exception: QuaririaException?) {
                JSLog.d("javaClass", "pre sdk logout failed: ${exception?.errorCode} ${exception?.errorMsg}")
            }

            override fun onSuccess() {
                JSLog.d("javaClass", "pre sdk logout success")
            }
        })
    }

    suspend fun login(
        bean: LoginRequestBean,
        appID: String = "YOUR_APP_ID",
        mqttListener: MqttListener,
        logListener: QuaririaLogListener,
    ): Response<LoginBean> {
        // An invalid request returns 3000, with the request serialized to JSON in the message.
        if (bean.isValid().not()) {
            return Response(3000, "登录输入有误: ${Gson().toJson(bean)}", null)
        }
        // The base URL is normalised to end in a slash: api/v1 becomes api/v1/, and api/v1/ is
        // kept as is.
        val newUrl =
            if (bean.baseURL.endsWith("/")) bean.baseURL else bean.baseURL + "/"
        JSCache.instance.updateBaseUrl(newUrl)
        JSCache.instance.updateAppId(appID)
        JSCache.instance.updateServerEventListener(object : ServerEventListener {
            // 服务端要求强制下线时退出登录
            override fun forceLogout() {
                // The listener method is not suspending, so logout is launched in GlobalScope.
                GlobalScope.launch {
                    logout()
                }
            }
        })
        val result = cloudRepository.preLogin(
            bean
        )
        if (result.isSuccess.not()) {
            return Response(result.code, result.message, null)
        }
        // A successful pre-login with invalid data is reported as 3003.
        if (result.data.isValid.not()) {
            return Response(3003, "登录接口返回数据非法", null)
        }
        // The raw baseURL is passed on, and subLogin normalises it again. The default
        // shouldReplaceListener is true, so the SDK is configured, initialised and logged in, and
        // deviceId stays empty.
        return subLogin(
            result.data,
            appID,
            bean.baseURL,
            logListener = logListener,
            mqttListener=mqttListener,
        )

    }

    suspend fun logout(): Response<Any> {
        // Without a completed login this returns 0 and does no teardown, so repeat calls do
        // nothing.
        if (JSCache.instance.get().sdkLoginState != LoginState.LOGINED) {
            return Response(code = 0)
        }
        withContext(Dispatchers.Main) {
            MqttApi.INSTANCE.onDestroy()
            // currentSn is read here, before reset() is called on the cache.
            XKeyApi.disconnectVehicle(JSCache.instance.get().currentSn)
            JSCache.instance.get().reset()
            // The SDK logout runs last, and this method returns 0 without waiting for its result.
            sdkLogout()
        }
        return Response(code = 0)
    }


    /**
     * Follows the same steps as subLogin but never sets up MQTT.
     */
    suspend fun offLineLogin(
        loginBean: LoginBean,
        appID: String,
        url: String,
        logListener: QuaririaLogListener?,

        shouldReplaceListener: Boolean = true,
        deviceId: String = "",
    ): Response<LoginBean> {
        val newUrl =
            if (url.endsWith("/")) url else "$url/"
        //进行登录操作
        if (shouldReplaceListener.not()) {
            // When the SDK is not reconfigured, the app ID and URL are cached here. Otherwise they
            // only reach configSDK.
            JSCache.instance.updateAppId(appID)
            JSCache.instance.updateBaseUrl(newUrl)
        }
        //进行更新
        UserInfo.init(loginBean)
        JSCache.instance.init(loginBean.userId,deviceId)
        SPUtils.get().updateLoginBean( loginBean )
        if( shouldReplaceListener ){
            configSDK(appID, newUrl, logListener, shouldReplaceListener)

            // 初始化
            val initSDKResp = initSDK()
            if (initSDKResp.isSuccess().not()) return initSDKResp
            // 登陆
            val loginResp = loginSDK()
            if (loginResp.isSuccess().not()) return loginResp
        }
        // Reached only when every SDK step succeeded or was skipped. This is the state that logout
        // checks.
        JSCache.instance.get().sdkLoginState = LoginState.LOGINED
        return Response(data = loginBean)
    }

    suspend fun subLogin(
        loginBean: LoginBean,
        appID: String,
        url: String,
        logListener: QuaririaLogListener?,
        mqttListener: MqttListener?,
        shouldReplaceListener: Boolean = true,
        deviceId: String = "",
        cls: Class<*>? =null
    ): Response<LoginBean> {
        // The user info is stored first, before the URL is normalised and the cache is
        // initialised, unlike in offLineLogin.
        UserInfo.init(loginBean)
        val newUrl =
            if (url.endsWith("/")) url else "$url/"
        //进行登录操作
        if (shouldReplaceListener.not()) {
            JSCache.instance.updateAppId(appID)
            JSCache.instance.updateBaseUrl(newUrl)
        }
        //进行更新
        JSCache.instance.init(loginBean.userId,deviceId)
        SPUtils.get().updateLoginBean( loginBean )
        if (shouldReplaceListener) {
            configSDK(appID, newUrl, logListener, shouldReplaceListener)

            // 初始化
            val initSDKResp = initSDK()
            if (initSDKResp.isSuccess().not()) return initSDKResp
            // 登陆
            val loginResp = loginSDK()
            if (loginResp.isSuccess().not()) return loginResp
        }
        // MQTT pushes start once the user is known; a failing MQTT setup does not fail the login.
        if (mqttListener != null) {
            // The returned Response is ignored, so MQTT setup never changes the login result.
            configAndInitMqtt(mqttListener, cls)
        }
        // Set only after every earlier step returned success, which is what lets a later logout
        // run the teardown.
        JSCache.instance.get().sdkLoginState = LoginState.LOGINED
        return Response(data = loginBean )
    }
}
