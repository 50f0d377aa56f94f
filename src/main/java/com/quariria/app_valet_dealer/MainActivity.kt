package com.quariria.app_valet_dealer

import io.flutter.embedding.android.FlutterActivity

/** The launcher screen: the Flutter UI's host; its engine registers the plugins (GeneratedPluginRegistrant). */
class MainActivity : FlutterActivity()
