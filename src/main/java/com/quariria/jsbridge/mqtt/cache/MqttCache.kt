/*
 * Keeps one shared MQTT connection state, DISCONNECTED until updateMqttState sets it.
 */
package com.quariria.jsbridge.mqtt.cache

import com.quariria.jsbridge.state.ConnectState

/**
 * The last known connection state of the MQTT client.
 */
class MqttCache private constructor() {
    /**
     * Volatile so readers on any thread see the latest update.
     */
    @Volatile
    var mqttState: ConnectState = ConnectState.DISCONNECTED
        private set

    fun updateMqttState(state: ConnectState) {
        mqttState = state
    }

    companion object {
        private val INSTANCE = MqttCache()

        @JvmStatic
        fun get(): MqttCache = INSTANCE
    }
}
