/*
 * Application class whose startup only runs FlutterApplication's own onCreate.
 */
package com.quariria.app_valet_dealer

import io.flutter.app.FlutterApplication

class App : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
    }
}
