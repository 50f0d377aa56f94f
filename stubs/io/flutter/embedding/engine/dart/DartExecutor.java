// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (not served): the engine's
// BinaryMessenger. Platform-side handlers are kept by channel name; the Dart side (DartDriver) dispatches to
// them, and what the platform sends to Dart goes to the Dart side's listener.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side: receives what plugins send (events, BasicMessageChannel messages, invokeMethod). */
    public interface DartListener {
        void onPlatformMessage(String channel, Object message, Reply reply);
    }

    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    @Override
    public synchronized void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, Reply callback) {
        DartListener listener = dartListener;
        if (listener != null) {
            listener.onPlatformMessage(channel, message, callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    public void setDartListener(DartListener listener) {
        this.dartListener = listener;
    }

    /** Delivers a message from the Dart side; false when no platform handler listens on that channel. */
    public boolean dispatchFromDart(String channel, Object message, Reply reply) {
        MessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
