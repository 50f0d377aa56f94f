/*
 * An Android bound service that owns the MQTT client. On bind, it builds the client from
 * FlutterMqttPlugin's companion settings and connects asynchronously. On each successful connect,
 * it subscribes to the configured topic. Incoming payloads are decoded as UTF-8 and passed to the
 * registered IGetMessageCallBack. The client lives in the companion, so the static publish method
 * can send on the same connection from anywhere. The settings must be stored before binding,
 * because they are read only in onBind.
 */
package com.quariria.flutter_mqtt_plugin

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Binder
import android.os.IBinder
import android.util.Log
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MQTTService : Service() {
    companion object {
        /**
         * Does nothing while no client exists. It sends the UTF-8 bytes of msg to
         * FlutterMqttPlugin.topic at QoS 1, not retained. Only MqttException is caught, and it is
         * just printed.
         */
        fun publish(msg: String) {
            val topic = FlutterMqttPlugin.topic
            val message: String = msg
            if (client != null) {
                try {
                    client!!.publish(topic, message.toByteArray(), 1, false)
                } catch (e: MqttException) {
                    e.printStackTrace()
                }
            }
        }

        val TAG = MQTTService::class.java.simpleName
        // Private instance variable
        internal var client: MqttAndroidClient? = null
        private val qos = 1
    }

    private var conOpt: MqttConnectOptions? = null
    private var iGetMessageCallBack: IGetMessageCallBack? = null
    private val mqttCallback = object : MqttCallback {
        // Only logs here; reconnecting is left to setAutomaticReconnect(true), which startConnect
        // sets.
        override fun connectionLost(cause: Throwable?) {
            Log.i(TAG, "失去连接，重连")
        }

        @Throws(Exception::class)
        override fun messageArrived(topic: String?, message: MqttMessage?) {
            // A null message or payload becomes an empty string, so the callback always receives a
            // non-null value.
            val messageStr = message?.payload?.toString(Charsets.UTF_8)?:""
            iGetMessageCallBack?.setMessage(messageStr)
            val loggerStr = StringBuilder().append(topic).append(";qos:")
                    .append(message?.qos)
                    .append(";retained:")
                    .append(message?.isRetained)
            Log.i(TAG, "messageArrived:" + messageStr)
            Log.i(TAG, loggerStr.toString())
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            Log.i(TAG, "deliveryComplete")
        }
    }
    private val iMqttActionListener: IMqttActionListener = object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken?) {
            Log.i(TAG, "连接成功 ")
            try {
                // Runs after every successful connect and subscribes to the current companion
                // topic at QoS 1.
                client?.subscribe(FlutterMqttPlugin.topic, qos)
            } catch (e: MqttException) {
                e.printStackTrace()
            }

        }

        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
            exception?.printStackTrace()
            Log.d(TAG, "连接失败")
        }
    }

    fun setIGetMessageCallBack(iGetMessageCallBack: IGetMessageCallBack?) {
        this.iGetMessageCallBack = iGetMessageCallBack
    }

    override fun onCreate() {
        super.onCreate()
        Log.e(MQTTService::class.java.name, "onCreate")
    }

    override fun onBind(intent: Intent): IBinder? {
        Log.e(MQTTService::class.java.name, "onBind")
        // The connection starts when the service is bound, so the plugin must fill its companion
        // settings before calling bindService.
        startConnect()
        return CustomBinder()
    }

    private fun doClientConnection() {
        // A null client makes this comparison false, so the connect is attempted only when a
        // client exists and reports that it is not connected.
        if (client?.isConnected  == false) {
            try {
                client?.connect(conOpt, null, iMqttActionListener)
            } catch (e: MqttException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * mqtt 是否可以连接
     */
    private fun isConnectIsNormal(): Boolean {
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        return if (activeNetInfo != null && activeNetInfo.isAvailable) {
            val name = activeNetInfo.typeName
            Log.i(TAG, "MQTT当前网络名称：$name")
            true
        } else {
            Log.i(TAG, "MQTT 没有可用网络")
            false
        }
    }


    private fun startConnect() {
        // 创建客户端连接
        val cientId = FlutterMqttPlugin.clientId
        Log.d(TAG, StringBuilder("clientId：").append(cientId).toString())
        val myTopic =FlutterMqttPlugin.topic
        // Builds the user name as Signature|accessKey|instanceId. For example, accessKey "ak" and
        // instanceId "i1" give "Signature|ak|i1". A null value is appended as the text "null".
        val  userName =StringBuilder("Signature")
                .append('|').append(FlutterMqttPlugin.accessKey).append('|').append(FlutterMqttPlugin.instanceId).toString()

        // The password is whatever Tool.macSignature returns for the clientId and secretKey.
        val password =Tool.macSignature(cientId, FlutterMqttPlugin.secretKey).toCharArray()

        client =  MqttAndroidClient(applicationContext, FlutterMqttPlugin.serverUri, cientId)
        client?.setCallback(mqttCallback)
        conOpt = MqttConnectOptions()
        // 清除缓存
        conOpt!!.setCleanSession(false)
        // 设置超时时间，单位：秒
        conOpt!!.setConnectionTimeout(20)
        // 心跳包发送间隔，单位：秒
        conOpt!!.setKeepAliveInterval(20)
        conOpt!!.setUserName(userName)
        conOpt!!.setPassword(password)
        // 断开后，是否自动连接
        conOpt!!.setAutomaticReconnect(true)
        // 添加遗嘱消息

        val msg = "{\"terminal_uid\":\"" + cientId + "\"}"
        Log.e(MQTTService::class.java.name, "message是:" + msg + " myTopic " + myTopic)

        //msg和 myTopic 需传入 遗嘱消息
        val shouldConnect = msg != "" || myTopic != ""
        // Set to false when the will cannot be set, so no connect is attempted and the failure
        // goes through onFailure instead.
        var doConnect = true
        if (shouldConnect) {
            try {
                // Last will: if the client drops unexpectedly, the broker publishes
                // {"terminal_uid":"<clientId>"} to the topic at QoS 1, not retained.
                conOpt?.setWill(myTopic, msg.toByteArray(), qos, false)
            } catch (e: Exception) {
                doConnect = false
                Log.i(TAG, "Exception Occured", e)
                iMqttActionListener.onFailure(null, e)
            }

        }
        if (doConnect) {
            doClientConnection()
        }

    }

    override fun onUnbind(intent: Intent): Boolean {
        if (null != client) {
            // Releases only the client's Android-side resources. The broker disconnect happens in
            // onDestroy.
            client!!.unregisterResources()
        }
        return super.onUnbind(intent)
    }


    /**
     * Returned from onBind so the bound ServiceConnection can reach this service instance.
     */
    inner class CustomBinder : Binder() {
        val service: MQTTService
            get() = this@MQTTService
    }

    override fun onDestroy() {
        stopSelf()
        try {
            if (client != null && client!!.isConnected) {
                // Disconnects only while connected. A MqttException is printed, and destruction
                // still continues.
                client!!.disconnect()
            }
        } catch (e: MqttException) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

}
