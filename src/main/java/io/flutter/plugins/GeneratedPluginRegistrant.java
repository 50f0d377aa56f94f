/*
 * Adds the app's Flutter plugins to an engine's plugin registry, one new instance each, in a fixed
 * order. The class cannot be instantiated and keeps no state. Every call to registerWith builds a
 * fresh set of plugin objects for the engine it is given.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Registers the app's Flutter plugins with the engine that FlutterActivity creates. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.quariria.flutter_version_upgrade.FlutterVersionUpgradePlugin());
        flutterEngine.getPlugins().add(new com.quariria.flutter_app_server.FlutterAppServerPlugin());
        flutterEngine.getPlugins().add(new com.quariria.flutter_deep_link.FlutterDeepLinkPlugin());
        flutterEngine.getPlugins().add(new com.melnerio.dealer.flutter_encrypt_plugin.FlutterEncryptPlugin());
        flutterEngine.getPlugins().add(new com.quariria.amap_poi_search_plugin.AmapPoiSearchPlugin());
        flutterEngine.getPlugins().add(new com.quariria.flutter_gaode_navigation.FlutterGaodeNavigationPlugin());
        flutterEngine.getPlugins().add(new com.quariria.flutter_mqtt_plugin.FlutterMqttPlugin());
        flutterEngine.getPlugins().add(new com.example.flutter_dk_key_plugin.FlutterDkKeyPlugin());
        flutterEngine.getPlugins().add(new com.quariria.flutter_dsp_sdk_fawtoyota.FlutterDspSdkFawtoyotaPlugin());
        flutterEngine.getPlugins().add(new com.quariria.flutter_js_sdk_plugin.FlutterJsSdkPlugin());
        // Adding a plugin attaches it to the engine. For the plate plugin this joins its method
        // sender to the engine's messenger, which the plate screens need before their results can
        // reach Dart.
        flutterEngine.getPlugins().add(new plateid.flutter.plugin.FlutterPlateidPlugin());
    }
}
