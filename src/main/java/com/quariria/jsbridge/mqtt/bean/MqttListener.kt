/*
 * Callback contract through which MQTT code reports connection state changes and incoming
 * messages, with or without their topic.
 */
package com.quariria.jsbridge.mqtt.bean

import com.quariria.jsbridge.state.ConnectState

import org.json.JSONException

interface MqttListener {

    fun onConnectStateChanged(state: ConnectState)

    @Throws(JSONException::class)
    fun msgCallback(msg: String)

    /**
     * topic may be null and defaults to an empty string when omitted.
     */
    fun topicMsgCallback(topic: String? = "", msg: String)
}
