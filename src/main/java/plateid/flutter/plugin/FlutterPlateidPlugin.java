package plateid.flutter.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import plateid.flutter.plugin.channel.MethodSender;

/**
 * The plate screens' plugin: joins MethodSender to the engine's messenger, so that the screens' authorisation and
 * recognition results reach the Dart side.
 */
public class FlutterPlateidPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        MethodSender.attach(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        MethodSender.attach(null);
    }
}
