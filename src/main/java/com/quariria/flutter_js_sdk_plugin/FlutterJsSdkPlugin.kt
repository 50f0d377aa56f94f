/*
 * Bridges Flutter to the native SDK helper. A method channel receives named calls and forwards
 * each one to JsSdkPluginUtils, while an event channel supplies a sink that the helper uses to
 * push events back to Dart. onAttachedToEngine must run first, because it creates the method
 * channel and installs both handlers. The sink exists only between the Dart side's listen and
 * cancel. Each branch either replies at once, with null or a returned value, or hands the Result
 * to the helper to answer.
 */
package com.quariria.flutter_js_sdk_plugin

import android.os.Build
import android.util.Log
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * FlutterJsSdkPlugin
 */
class FlutterJsSdkPlugin : FlutterPlugin, MethodCallHandler {

    private val TAG = "$LOG_TAG -> FlutterJsSdkPlugin"

    /**
     * Assigned in onAttachedToEngine and read again on detach, so attach must happen before
     * detach.
     */
    private lateinit var channel: MethodChannel
    /**
     * Holds the Dart listener's sink between onListen and onCancel; it is null whenever no Dart
     * stream is listening.
     */
    private var eventSink: EventSink? = null

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_js_sdk_plugin")
        channel.setMethodCallHandler(this)
        //EventChannel
        EventChannel(flutterPluginBinding.binaryMessenger, "com.quariria/flutter_js_sdk_plugin/event")
            .setStreamHandler(
                object : EventChannel.StreamHandler {
                    // Stores the sink so that a later registerListener call can hand it to the
                    // helper.
                    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                        eventSink = events
                        Log.d("FlutterDkPlugin", "events:$eventSink")
                    }

                    override fun onCancel(arguments: Any?) {
                        eventSink = null
                    }
                }
            )

    }

    /**
     * Every branch must answer result exactly once, either here or inside the helper that receives
     * it.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        val method = call.method
        val arguments = call.arguments
        Log.d(TAG, "onMethodCall method:$method   arguments:${arguments}")
        when (method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }

            "autoLogin" -> {
                // The helper receives result and answers it itself, so no reply is sent from this
                // branch.
                JsSdkPluginUtils.autoLogin(arguments, result)
            }
            "checkLocalKey" -> {
                JsSdkPluginUtils.checkLocalKey(arguments, result)
            }
            "configJsSdk" -> {
                JsSdkPluginUtils.configJsSdk(arguments, result)
            }
            "initPermissionList" -> {
                // The argument order here is result first, unlike autoLogin and configJsSdk.
                JsSdkPluginUtils.initPermissionList(result, arguments)
            }
            "commConfig" -> {
                // Replies null as soon as commConfig returns, so Dart learns nothing about its
                // outcome.
                JsSdkPluginUtils.commConfig(arguments)
                result.success(null)
            }
            "checkSdkLoginStatus" -> {
                result.success(JsSdkPluginUtils.checkSdkLoginStatus())
            }
            "registerListener" -> {
                // Passes whichever sink is held at this moment. Dart must therefore start
                // listening on the event channel before calling this, or the helper receives null.
                JsSdkPluginUtils.registerListener(eventSink)
                result.success(null)
            }

            "unRegisterListener" -> {
                JsSdkPluginUtils.unRegisterListener()
                result.success(null)
            }

            "connectVehicle" -> {
                // Replies null once vehicleConnect returns, so the reply carries no connection
                // result.
                JsSdkPluginUtils.vehicleConnect(arguments)
                result.success(null)
            }

            "disVehicleConnect" -> {
                JsSdkPluginUtils.disVehicleConnect(arguments)
                result.success(null)
            }

            "setGattBlePropertyActivationTypeRtc" -> {
                JsSdkPluginUtils.setGattBlePropertyActivationTypeRtc()
                result.success(null)
            }
            "getVehicleConnectionStatus" -> {
                // The helper's return value is sent straight back as the reply.
                result.success(JsSdkPluginUtils.getVehicleConnectionStatus(arguments))
            }

            "sendVehicleCommand" -> {
                JsSdkPluginUtils.sendVehicleCommand(arguments)
                result.success(null)
            }
            "downloadKey" -> {
                // The Dart name downloadKey maps to getDevicePublicKey, which is given result to
                // answer.
                JsSdkPluginUtils.getDevicePublicKey(result, arguments)
            }
            "deleteKey" -> {
                JsSdkPluginUtils.deleteKey(arguments)
                result.success(null)
            }

            "outLoginKey" -> {
                JsSdkPluginUtils.outLoginKey()
                result.success(null)
            }
            "getDeviceId" -> {
                result.success(JsSdkPluginUtils.getDeviceId())
            }


            else -> {
                // Any unknown method name gets notImplemented, which Dart sees as a
                // MissingPluginException.
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // The event channel object is not kept, so a new one with the same name is built only to
        // clear its stream handler.
        EventChannel(binding.binaryMessenger, "com.quariria/flutter_js_sdk_plugin/event").setStreamHandler(null)
        eventSink = null
    }

}
