package com.quariria.app_valet_dealer

import android.content.Intent
import android.os.Bundle
import com.quariria.flutter_channel_center.DeeplinkMessageCenter
import io.flutter.embedding.android.FlutterActivity

/** The launcher screen: the Flutter UI's host; its engine registers the plugins (GeneratedPluginRegistrant). */
class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendDeepLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        sendDeepLink(intent)
    }

    /** The data of a VIEW intent is a deep link: it goes to the Dart side, kept until Dart calls "registed". */
    private fun sendDeepLink(intent: Intent?) {
        if (intent?.action == Intent.ACTION_VIEW) {
            intent.dataString?.let { DeeplinkMessageCenter.sendMessage(it) }
        }
    }
}
