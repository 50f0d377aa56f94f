/*
 * Bridges Flutter to the native key SDK. A method channel carries calls from Dart, and
 * onMethodCall routes each one by name to a DspKeySdk function that answers through the given
 * Result. An event channel lets Dart listen for pushed events. Its sink is stored when Dart starts
 * listening and cleared on cancel or detach. The application context captured at attach is handed
 * to the calls that need it.
 */
package com.quariria.flutter_dsp_sdk_fawtoyota

import android.content.Context
import android.util.Log
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterDspSdkFawtoyotaPlugin */
class FlutterDspSdkFawtoyotaPlugin: FlutterPlugin, MethodCallHandler {


  private lateinit var channel : MethodChannel

  private var context: Context? = null

  /**
   * Set in onListen and set to null in onCancel or onDetachedFromEngine, so it stays null while no
   * Dart listener is subscribed.
   */
  private var eventSink: EventChannel.EventSink? = null


  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_dsp_sdk_fawtoyota")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext

    val eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "com.melnerio.dealer/flutter_dsp_sdk_fawtoyota")
    eventChannel.setStreamHandler(object : EventChannel.StreamHandler{
      override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
        Log.d("FlutterDspSdkFawtoyotaPlugin","events:${eventSink}")
      }

      override fun onCancel(arguments: Any?) {
        Log.d("FlutterDspSdkFawtoyotaPlugin","onCancel")
        eventSink = null
      }
    })

  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    // A new EventChannel with the same messenger and name clears the stream handler, because the
    // channel made at attach was kept only as a local.
    EventChannel(binding.binaryMessenger, "com.melnerio.dealer/flutter_dsp_sdk_fawtoyota").setStreamHandler(null)
    eventSink = null
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    val method = call.method
    val arguments = call.arguments
    Log.d("FlutterDspSdkFawtoyotaPlugin","method:$method   arguments:$arguments")
    when(method){
      "setCommonConfig" ->{
        DspKeySdk.setCommonConfig(arguments, result)
      }
      "getDeviceId" ->{
        result.success(DspKeySdk.getDeviceId())
      }
      "initSafe" ->{
        DspKeySdk.initSafe(arguments,result, context)
      }
      "downloadKey" ->{
        DspKeySdk.downloadKey(arguments,result)
      }
      "checkLocalKey" ->{
        DspKeySdk.checkLocalKey(arguments, result)
      }
      "getEcuId" ->{
        DspKeySdk.getEcuId(arguments,result, context)
      }
      "getLimitToken" ->{
        DspKeySdk.getLimitToken(arguments,result, context)
      }
      "registerListener" ->{
        // Passes the sink that is current at call time, which is null if Dart has not listened yet
        // or has cancelled.
        DspKeySdk.registerListener(result,eventSink)
      }
      "unRegisterListener" ->{
        DspKeySdk.unRegisterListener(result)
      }
      "checkSelfInit" ->{
        result.success(DspKeySdk.checkSelfInit())
      }
      "getRotationToken" ->{
        DspKeySdk.getRotationToken(arguments,result, context)
      }
      "connectedVehicle" ->{
        DspKeySdk.connectedVehicle(arguments,result)
      }
      "disconnectVehicle" ->{
        DspKeySdk.disconnectVehicle(arguments,result)
      }
      "outKey" ->{
        DspKeySdk.outKey(result)
      }
      "sendVehicleCommand" ->{
        DspKeySdk.sendVehicleCommand(arguments,result)
      }
      else ->{
        // Unknown method names reply notImplemented, so the Dart caller gets a
        // MissingPluginException instead of a reply that never arrives.
        result.notImplemented()
      }
    }
  }

}
