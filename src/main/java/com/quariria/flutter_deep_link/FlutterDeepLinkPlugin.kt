/*
 * Bridges deep links between native code and Dart over two channels. The method channel handles
 * "launch" and "canLaunch" through DeeplinkUtils, plus "registed", which Dart sends once it can
 * receive links. The string message channel carries links to Dart. State lives in the companion
 * object so that DeeplinkMessageCenter can read the flag and send on the channel. Until "registed"
 * arrives it queues messages, and then this plugin flushes them in arrival order.
 */
package com.quariria.flutter_deep_link

import android.content.Context
import com.quariria.flutter_channel_center.DeeplinkMessageCenter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.StringCodec
import unnamed.DeeplinkUtils

/** FlutterDeepLinkPlugin */
class FlutterDeepLinkPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Static fields are shared by every plugin instance and by DeeplinkMessageCenter; the lateinit
     * ones are valid only after an engine has attached.
     */
    companion object {
        lateinit var methodChannel: MethodChannel
        lateinit var basicMessageChannel: BasicMessageChannel<String>
        var registed = false
        lateinit var context: Context
    }

    /**
     * Polls until the queue is empty, sending each cached message in the order it was offered,
     * with no reply callback.
     */
    private fun sendCacheMessage() {
        val cacheMessageQueue = DeeplinkMessageCenter.cacheMessageQueue
        while (!cacheMessageQueue.isEmpty()) {
            val message = cacheMessageQueue.poll()
            basicMessageChannel.send(message, null)
        }
    }


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        // This engine's Dart side has not called "registed" yet, so links wait in the cache.
        registed = false
        basicMessageChannel = BasicMessageChannel<String>(
            flutterPluginBinding.binaryMessenger,
            "valet/deeplinkBasicMessageChannel",
            StringCodec.INSTANCE
        )

        methodChannel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "valet/deeplinkMethodChannel"
        )

        methodChannel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        basicMessageChannel.setMessageHandler(null)
        // Uses a fresh MethodChannel on the same name and messenger to clear the handler that
        // onAttachedToEngine registered.
        MethodChannel(binding.binaryMessenger, "valet/deeplinkMethodChannel").setMethodCallHandler(null)
    }


    override fun onMethodCall(methodCall: MethodCall, result: Result) {
        when (methodCall.method) {
            "launch" -> {
                // A missing "uri" argument becomes an empty string rather than null before it
                // reaches DeeplinkUtils.
                val uri = methodCall.argument<String>("uri") ?: ""
                DeeplinkUtils.launch(uri)
                result.success(true)
            }
            "canLaunch" -> {
                val uri = methodCall.argument<String>("uri") ?: ""
                result.success(DeeplinkUtils.canLaunch(uri))
            }
            "registed" -> {
                // Once this flag is true, DeeplinkMessageCenter.sendMessage sends directly instead
                // of caching, and the backlog is flushed here.
                registed = true
                sendCacheMessage()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }
}
