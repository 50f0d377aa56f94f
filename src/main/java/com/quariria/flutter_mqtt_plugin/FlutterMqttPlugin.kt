/*
 * Connects Flutter to the MQTT service. A method channel accepts "initMQTT", copies its settings
 * into companion fields and binds MQTTService, whose bind starts the broker connection. Messages
 * that come back through setMessage go out on the event channel stream. onAttachedToEngine must
 * run first, because it creates both channels and stores the context that binding needs. eventSink
 * holds the current Dart listener and is non-null only between onListen and onCancel.
 */
package com.quariria.flutter_mqtt_plugin

import android.content.Context
import android.content.Intent
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterMqttPlugin */
class FlutterMqttPlugin : FlutterPlugin, MethodCallHandler,IGetMessageCallBack {
    private lateinit var channel: MethodChannel
    private var eventChannel: EventChannel? = null
    private var eventSink: EventChannel.EventSink? = null
    var context: Context? = null
    var serviceConnection: MqttServiceConnection? = null

    /**
     * 主线程服务初始化
     */
    private fun initAndroidMQTT() {
        // The bind happens once per plugin instance. Later initMQTT calls update the companion
        // settings but do not rebind, so a service that is already bound keeps the settings it
        // read when it connected.
        if(serviceConnection == null) {
            //新建服务连接
            serviceConnection = MqttServiceConnection().also {
                it.setIGetMessageCallBack(this)
                val intent = Intent(context, MQTTService::class.java)
                // BIND_AUTO_CREATE creates the service if needed. Its onBind calls startConnect,
                // which reads the companion fields that were just set. If context is null, the
                // safe call skips the bind.
                context?.bindService(intent, it, Context.BIND_AUTO_CREATE)
            }
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_mqtt_plugin")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        // Kept in the companion so it can be reached without an instance. It is cleared again on
        // detach.
        Companion.flutterPluginBinding = flutterPluginBinding
        eventChannel =
                EventChannel(flutterPluginBinding.binaryMessenger, "flutter_mqtt_plugin/eventChannel")
        eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(args: Any?, events: EventChannel.EventSink?) {
                // setMessage forwards messages only while this sink is non-null, so messages that
                // arrive before onListen or after onCancel are dropped.
                eventSink = events
                Log.d("FlutterDkPlugin", "events:${eventSink}")
            }

            override fun onCancel(args: Any?) {
                eventSink = null
            }
        })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
        serviceConnection?.also {
            context?.unbindService(it)
        }
        eventSink = null
        flutterPluginBinding = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Only "initMQTT" is handled. Every other method name gets notImplemented.
        if (call.method.equals("initMQTT")) {
            // Only the presence of clientId is checked. All six keys must hold non-null strings,
            // because each value is cast with as String and a missing one throws instead of
            // replying.
            if (call.hasArgument("clientId")) {
                val arguments = call.arguments as Map<String, String>
                val clientId1 = arguments.get("clientId") as String
                val serverUri1 = arguments.get("serverUri") as String
                val instanceId1 = arguments.get("instanceId") as String
                val accessKey1 = arguments.get("accessKey") as String
                val secretKey1 = arguments.get("secretKey") as String
                val topic1 = arguments.get("topic") as String
                // These are stored before initAndroidMQTT because the service reads them from the
                // companion when it builds the client.
                clientId = clientId1
                serverUri = serverUri1
                instanceId = instanceId1
                accessKey = accessKey1
                secretKey = secretKey1
                topic = topic1
                initAndroidMQTT()
                // true means the arguments were stored and a bind was requested. The broker
                // connection itself completes later, asynchronously, in the service.
                result.success(true)
              
            } else {
                Log.e("FlutterMqttPlugin","clientId参数未传")
                result.success(false)
            }
            
        } else {
            result.notImplemented()
        }
    }

    /**
     * Static settings shared with MQTTService. They outlive any single plugin instance.
     */
    companion object {
        var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding? = null
        var clientId: String? = null
        var serverUri: String? = null
        var instanceId: String? = null
        var accessKey: String? = null
        var secretKey: String? = null
        var topic: String? = null
    }

    /**
     * Called with each incoming payload, which is forwarded to the Dart stream as a String.
     */
    override fun setMessage(message:String?){
        if(eventSink != null){
            eventSink!!.success(message)
        }
    }
}
