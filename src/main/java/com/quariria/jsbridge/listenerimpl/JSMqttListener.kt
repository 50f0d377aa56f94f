/*
 * Singleton that receives raw MQTT payloads and connection changes, and acts only while the SDK
 * login state in JSCache is LOGINED. Each message is first read with JSONObject to find
 * messageBody.type, then deserialized with Gson into the bean for that type. For a valid type-1
 * condition message it acknowledges the message, stores the new status bytes, then passes the
 * cached condition map to the JSListener given to setListener.
 */
package com.quariria.jsbridge.listenerimpl

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quariria.jsbridge.bean.js.response.JSVehicleEvent
import com.quariria.jsbridge.bean.mqtt.MessageBean
import com.quariria.jsbridge.bean.mqtt.OnlineStatusBean
import com.quariria.jsbridge.bean.mqtt.RemoteConditionBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.condition.ConditionExtend
import com.quariria.jsbridge.mqtt.bean.MqttListener
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.state.LoginState
import org.json.JSONObject

internal class JSMqttListener private constructor() : MqttListener {
    companion object {
        val instance: JSMqttListener by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JSMqttListener()
        }
    }

    private var innerListener: JSListener? = null

    override fun msgCallback(msg: String) {
        if (JSCache.instance.get().sdkLoginState != LoginState.LOGINED) {
            return
        }
        // JSONObject throws on malformed text. A missing messageBody ends handling, and a missing
        // type reads as 0, which matches no branch.
        val json = JSONObject(msg)
        val body = json.optJSONObject("messageBody") ?: return
        when (body.optInt("type")) {
            // remote vehicle condition: acknowledge and apply
            1 -> {
                val message: MessageBean<RemoteConditionBean> =
                    Gson().fromJson(msg, object : TypeToken<MessageBean<RemoteConditionBean>>() {}.type)
                val condition = message.messageBody.data
                if (!condition.isValid) {
                    return
                }

                val sn = condition.sn
                val messageId = condition.messageId

                val bytes = condition.vehicleStatusBytes
                // The listener is notified only after these three calls, and it reads the
                // condition map back from the cache by sn.
                with(ConditionExtend) {
                    replayToRemoteConditionACK(sn, messageId)
                    remoteConditionAck(sn, bytes)
                    updateCondition(sn, bytes)
                }
                innerListener?.onCondition(JSCache.instance.get().getVehicleCache(sn)?.latestConditionMap)
            }
            // online status: only validated
            3 -> {
                val message: MessageBean<OnlineStatusBean> =
                    Gson().fromJson(msg, object : TypeToken<MessageBean<OnlineStatusBean>>() {}.type)
                // A valid status message is parsed but produces no callback.
                val onlineStatus = message.messageBody.data
                if (!onlineStatus.isValid) {
                    return
                }
            }
        }
    }

    override fun topicMsgCallback(topic: String?, msg: String) {

    }

    override fun onConnectStateChanged(state: ConnectState) {
        if (JSCache.instance.get().sdkLoginState != LoginState.LOGINED) {
            return
        }
        // Connection changes that arrive before login are dropped, not queued.
        JSVehicleEvent.instance.updateMqttState(state)
    }

    fun setListener(listener: JSListener?) {
        this.innerListener = listener
    }
}
