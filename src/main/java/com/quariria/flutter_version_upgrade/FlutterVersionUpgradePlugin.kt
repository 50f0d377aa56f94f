/*
 * Connects the Flutter method channel "flutter_version_upgrade" to Android app store launching.
 * Attaching stores the application context and registers this object as the channel's handler. An
 * "appUpgrade" call decodes its marketList argument, a JSON array of store package names, and
 * passes it with the marketUrl fallback to UpgradeUtils.findInstalledMarket. Every other method
 * name is answered with notImplemented.
 */
package com.quariria.flutter_version_upgrade

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterVersionUpgradePlugin */
class FlutterVersionUpgradePlugin : FlutterPlugin, MethodCallHandler {

    private lateinit var channel: MethodChannel

    /**
     * Set only in onAttachedToEngine; while it is null, "appUpgrade" launches nothing but still
     * replies true.
     */
    var context: Context? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_version_upgrade")
        context = flutterPluginBinding.applicationContext
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "appUpgrade" -> {
                run {
                    if (call.hasArgument("marketList")) {
                        val json = call.argument<String>("marketList")
                        // A missing or empty marketList skips launching entirely.
                        if (json != null && json.isNotEmpty()) {
                            val marketList: List<String> =
                                Gson().fromJson(json, object : TypeToken<List<String?>?>() {}.type)
                            // A missing marketUrl becomes "", which is still passed on as the
                            // fallback address.
                            val marketUrl = call.argument<String>("marketUrl") ?: ""
                            context?.let { UpgradeUtils.findInstalledMarket(it,marketList,marketUrl) }
                        }
                    }
                }
                // The reply is true whether or not any store or URL was opened.
                result.success(true)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
