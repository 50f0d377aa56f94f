package plateid.flutter.plugin.channel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Sends the plate screens' results to the Dart side on the plugin's channel. The plugin attaches the engine's
 * messenger; until then (or after detaching) nothing can be sent and the result is told so.
 */
public class MethodSender {
    public static final String CHANNEL = "flutter_plateid";

    private static volatile BinaryMessenger messenger;

    /** Joins the sender to an engine's messenger; null detaches it. */
    public static void attach(BinaryMessenger binaryMessenger) {
        messenger = binaryMessenger;
    }

    /** Invokes method on the Dart side with arguments; the Dart side's answer goes to result. */
    public static void send(String method, Object arguments, final MethodChannel.Result result) {
        BinaryMessenger target = messenger;
        if (target == null) {
            result.error("no_engine", "no Flutter engine attached", null);
            return;
        }
        new MethodChannel(target, CHANNEL).invokeMethod(method, arguments, result);
    }
}
