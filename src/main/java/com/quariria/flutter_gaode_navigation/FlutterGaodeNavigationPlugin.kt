/*
 * Connects the "flutter_gaode_navigation" method channel to AMap navigation through
 * GaodeNavigationUtil. Attaching registers the handler and keeps the application context, which is
 * null until then. Each call's raw arguments are logged and passed on untyped. "startEnv" expects
 * a JSON string, "updatePrivacy" expects a map, and "exitNavi" needs only the context. These three
 * answer null as soon as the helper returns, whether or not anything was shown.
 */
package com.quariria.flutter_gaode_navigation

import android.content.Context
import android.os.Build
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterGaodeNavigationPlugin */
class FlutterGaodeNavigationPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * Nullable, so every helper takes Context? and decides what to skip when it is null.
     */
    private var context: Context? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_gaode_navigation")
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.applicationContext;
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null);
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Left untyped here; each GaodeNavigationUtil method checks the type it needs and does
        // nothing for others.
        val arguments  = call.arguments
        Log.d("FlutterGaodeNavigationPlugin","params:$arguments")
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            "startEnv" -> {
                GaodeNavigationUtil.startNavi(context,arguments)
                result.success(null)
            }
            "updatePrivacy" -> {
                GaodeNavigationUtil.updatePrivacy(context,arguments)
                result.success(null)
            }
            "exitNavi" -> {
                GaodeNavigationUtil.exitNavi(context)
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
