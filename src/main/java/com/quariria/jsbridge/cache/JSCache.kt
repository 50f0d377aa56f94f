package com.quariria.jsbridge.cache

import com.quariria.jsbridge.ServerEventListener

class JSCache private constructor() {
    private var deviceId = "unknown"
    // Until a login names one, the app server is the "jsbridge.baseUrl" setting, else the built-in default.
    private var baseUrl = System.getProperty(BASE_URL_SETTING) ?: DEFAULT_BASE_URL
    private var appId=""

    private var serverEventListener: ServerEventListener? = null

    /**
     * True only while baseUrl still equals the built-in default (no setting, no login URL). Any updateBaseUrl to another
     * value makes it false.
     */
    fun isReleaseType(): Boolean {
        return baseUrl == DEFAULT_BASE_URL
    }

    fun baseUrl():String{
        return baseUrl
    }
    fun appID():String{
        return appId
    }

    fun deviceID():String{
        return deviceId
    }
    fun serverEL():ServerEventListener?{
        return serverEventListener
    }

    fun updateAppId(id:String){
        appId=id
    }

    fun updateDeviceId(deviceId:String){
        this.deviceId=deviceId
    }
    fun updateBaseUrl(url:String){
        baseUrl=url
    }

    fun updateServerEventListener(serverEventListener: ServerEventListener?){
        this.serverEventListener=serverEventListener
    }

    private var cache = UserCache()

    fun get(): UserCache {
        return cache
    }

    /**
     * userId 用于用户唯一性标识，不能为空
     */
    fun init(userId: String,deviceId:String): Boolean {
        // An empty userId is rejected, and nothing is changed.
        if (userId.isEmpty()) return false

        // The same userId keeps its existing cache state. Only a new id resets it.
        if (userId != cache.userId) {
            // init or switch user => init new cache
            cache.reset()
            cache.initAndLoad(userId)
        }
        // An empty deviceId keeps the previous value, which starts as "unknown".
        if(deviceId.isNotEmpty()){
            this.deviceId=deviceId
        }
        return true
    }


    companion object {
        const val DEFAULT_BASE_URL = "https://appserver.carkey.example/api/"
        const val BASE_URL_SETTING = "jsbridge.baseUrl"

        val instance: JSCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JSCache()
        }
    }
}
