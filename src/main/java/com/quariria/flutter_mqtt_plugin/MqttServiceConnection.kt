package com.quariria.flutter_mqtt_plugin

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * The plugin's connection to MQTTService: once the service is bound, it hands the plugin's
 * message callback to it, so each message the service receives reaches the Dart event stream.
 */
class MqttServiceConnection : ServiceConnection {
    private var mqttService: MQTTService? = null
    private var iGetMessageCallBack: IGetMessageCallBack? = null

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        mqttService = (binder as? MQTTService.CustomBinder)?.service
        mqttService?.setIGetMessageCallBack(iGetMessageCallBack)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        mqttService = null
    }

    fun setIGetMessageCallBack(iGetMessageCallBack: IGetMessageCallBack?) {
        this.iGetMessageCallBack = iGetMessageCallBack
    }
}
