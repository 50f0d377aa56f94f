package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Registers the app's Flutter plugins with the engine that FlutterActivity creates. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.quariria.flutter_version_upgrade.FlutterVersionUpgradePlugin());
        flutterEngine.getPlugins().add(new plateid.flutter.plugin.FlutterPlateidPlugin());
    }
}
