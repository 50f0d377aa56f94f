/*
 * Serves a Flutter method channel named "flutter_encrypt_plugin" with three calls: signing, which
 * is handed to SignUtils, a UTC timestamp, and a random hex nonce. Attaching to the engine
 * registers the handler and keeps the application context, and detaching clears both. The nonce
 * needs that context, so it comes back empty outside the attach–detach window.
 */
package com.melnerio.dealer.flutter_encrypt_plugin

import android.content.Context
import android.util.Log
import com.quariria.appValetDealer.R
import com.melnerio.dealer.flutter_encrypt_plugin.utils.SignUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.security.SecureRandom
import java.util.TimeZone

/** FlutterEncryptPlugin */
class FlutterEncryptPlugin : FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel

  /**
   * Set only while attached, and checked by the nonce branch before use.
   */
  private var context: Context? = null
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_encrypt_plugin")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler stops calls from reaching this instance after detach.
    channel.setMethodCallHandler(null)
    context = null
  }

  /**
   *  // 签名
  signValue,
   *  //时间戳
  timestamp,
   *  //获取nonce值
  nonce,
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    val method = call.method
    val arguments: Any? = call.arguments
    Log.d(
      "FlutterEncryptPlugin",
      "onMethodCall " + "method:" + method + "   arguments:" + arguments
    )
    // Each branch answers exactly once, through success or notImplemented.
    when (method) {
      "signValue" -> {
        // The raw channel arguments go unchanged to SignUtils.sign, and its return value is sent
        // back as is.
        result.success(SignUtils.sign(arguments))
      }
      "timestamp" -> {
        var ret: String = ""
        try {
          val date: Date = Calendar.getInstance().getTime()
          // Gives year, month and day, a literal T, 24-hour time and a literal Z. Locale.US keeps
          // the digits ASCII.
          val utcTime: SimpleDateFormat =
            SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
          // Forcing GMT makes the output match the Z suffix whatever the device zone is.
          utcTime.setTimeZone(TimeZone.getTimeZone("GMT-0"))
          ret = utcTime.format(date)
        } catch (e: java.lang.Exception) {
          e.printStackTrace()
        }
        // Sends an empty string if formatting threw.
        result.success(ret)
      }
      "nonce" -> {
        var nonce: String = ""
        val context = this.context
        if (context !== null) {
          try {
            val wordList: Array<String> = context.resources.getStringArray(R.array.nonce_str)

            var nonceStr:String = ""
            val random = SecureRandom()
            for (i:Int in 0..16-1) {
              // nextInt(61) gives indexes 0 to 60, so the resource array needs at least 61
              // entries. Otherwise the exception is caught and the nonce stays empty.
              nonceStr += wordList[random.nextInt(61)]
            }

            // hex-encode each character of the random string
            val stringBuilder = StringBuilder()
            for (single in nonceStr.toCharArray()) {
              // The hex is not zero-padded, so 'a' (97) becomes "61". A character below 16 yields
              // a single digit.
              stringBuilder.append(Integer.toHexString(single.toInt()))
            }

            nonce = stringBuilder.toString()

            Log.d("Utils", "utils getHeadNonce:" + nonce)
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
        // Empty when the context is null or building the nonce failed.
        result.success(nonce)
      }
      else ->
        result.notImplemented()
    }
  }
}
