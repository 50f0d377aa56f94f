// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (not served).
// Here the messenger passes Java objects instead of encoded bytes: a channel registers a handler under
// its name, and the Dart-side driver (io.flutter.embedding.engine.DartDriver) sends to it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** What the platform side answers or sends for one channel. */
    interface MessageHandler {
        /** A message from the Dart side; reply answers it. */
        void onMessage(Object message, Reply reply);
    }

    /** A reply to one message. */
    interface Reply {
        void reply(Object message);
    }

    /** Registers (or, with null, removes) the platform-side handler of a channel. */
    void setMessageHandler(String channel, MessageHandler handler);

    /** Sends a message from the platform side to the Dart side of a channel. */
    void send(String channel, Object message, Reply callback);
}
