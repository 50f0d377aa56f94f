/*
 * Exposes a few device helpers to Dart over the "flutter_app_server" method channel. Attaching to
 * the engine stores the application context and registers this object as the handler, so every
 * incoming call can reach that context. Each call is dispatched by method name to a helper that
 * takes the context. The two "goto" calls answer true once their helper returns, the two check
 * calls return the helper's own result, and any other name gets notImplemented.
 */
package com.quariria.flutter_app_server

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterAppServerPlugin */
class FlutterAppServerPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * Assigned in onAttachedToEngine before the handler is registered, so onMethodCall never reads
     * it uninitialised.
     */
    private lateinit var context: Context
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_app_server")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only unhooks the handler; the channel and context fields keep their last values.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "gotoSetLocationServer" -> {
                gotoSetLocation(context)
                result.success(true)
            }
            "gotoSetMessageNotify" -> {
                gotoSetMessageNotify(context)
                result.success(true)
            }
            "checkBluetoothServer" -> {
                result.success(checkBluetoothServer(context))
            }
            "isNetworkConnected" -> {
                result.success(isNetworkConnected(context))
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
