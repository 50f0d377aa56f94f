/*
 * Flutter plugin entry point that registers a method channel and an event channel when attached to
 * the engine. Method calls are switched on their name and handed to DKeyPluginUtils along with the
 * raw argument and Result. For a few methods, the reply is sent here instead. The event sink
 * received in onListen is kept here and is only passed on when Flutter calls registerListener.
 * Detaching clears both channel handlers and the sink.
 */
package com.example.flutter_dk_key_plugin

import android.content.Context
import android.os.Build
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterDkKeyPlugin */

class FlutterDkKeyPlugin : FlutterPlugin, MethodCallHandler {
    private val TAG = "${LOG_TAG}_FlutterDkKeyPlugin"

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    /// The EventChannel sink used to send events to Flutter
    private var eventSink: EventChannel.EventSink? = null

    private var context: Context? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_dk_key_plugin")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        // Event channel that carries connection and vehicle-status maps. Its sink exists only
        // while Flutter is listening.
        EventChannel(flutterPluginBinding.binaryMessenger,
                "com.melnerio.dealer/flutter_dk_key_plugin")
                .setStreamHandler(object : EventChannel.StreamHandler {
                    override fun onListen(p0: Any?, p1: EventChannel.EventSink?) {
                        // The sink is only held here and is not pushed to DKeyPluginUtils until a
                        // registerListener call arrives.
                        eventSink = p1
                        Log.d(TAG, "events:${eventSink}")

                    }


                    override fun onCancel(p0: Any?) {
                        Log.d(TAG, "onCancel")
                        // Cleared locally only. DKeyPluginUtils keeps the copy it was given.
                        eventSink = null
                    }
                })

    }

    /**
     * Dispatches on the method name. Helpers that take the Result reply themselves, and the other
     * cases reply directly in this switch.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        val method = call.method
        val arguments = call.arguments
        Log.i("FlutterDkPlugin", "method:${method},arguments:$arguments")
        when (method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }

            "registerListener" -> {
                // Passes the sink held right now, which may be null if Flutter has not yet
                // listened.
                DKeyPluginUtils.registerListener(eventSink)
                result.success(null)
            }

            "checkLocalKey" -> {
                DKeyPluginUtils.checkLocalKey(arguments, result)
            }

            "sendVehicleCommand" -> {
                DKeyPluginUtils.sendVehicleCommand(arguments, result)
            }

            "checkConnectStatus" -> {
                DKeyPluginUtils.checkConnectStatus(arguments, result)
            }

            "checkSelfInit" -> {
                // The Flutter name "checkSelfInit" is routed to checkSafeInit and returns a
                // Boolean.
                result.success(DKeyPluginUtils.checkSafeInit())
            }

            "dkSafeInit" -> {
                DKeyPluginUtils.dkSafeInit(arguments, result)
            }

            "outKey" -> {
                DKeyPluginUtils.outKey()
                // Replies null as soon as logout has been requested.
                result.success(null)
            }

            "getDeviceId" -> {
                result.success(DKeyPluginUtils.deviceId)

            }

            "disconnectVehicle" -> {
                DKeyPluginUtils.disconnectVehicle(arguments)
                // Replies null at once. Any disconnect outcome arrives later as a connectStatus
                // event.
                result.success(null)
            }

            "connectedVehicle" -> {
                DKeyPluginUtils.connectedVehicle(arguments, result)
            }

            "downloadKey" -> {
                DKeyPluginUtils.downloadKey(arguments, result)
            }
            "setCommonConfig" -> {
                DKeyPluginUtils.setCommonConfig(arguments, result)
            }
            else -> {
                // Unknown method names are answered as not implemented.
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Handlers are registered by channel name on the messenger, so a new EventChannel with the
        // same name can clear the stream handler.
        EventChannel(binding.binaryMessenger, "com.melnerio.dealer/flutter_dk_key_plugin").setStreamHandler(null)
        eventSink = null
    }

}
