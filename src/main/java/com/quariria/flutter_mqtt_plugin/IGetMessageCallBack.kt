/*
 * Callback that the MQTT service uses to hand each received message string to its listener.
 */
package com.quariria.flutter_mqtt_plugin

interface IGetMessageCallBack {
    fun setMessage(message:String?)
}
