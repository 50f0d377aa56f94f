// Stand-in for the Flutter engine's io.flutter.plugin.common.EventChannel (not served): the Dart side listens
// (a MethodCall "listen"), the plugin's StreamHandler gets an EventSink whose events go out through the messenger.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                // No earlier stream is cancelled first and onListen errors aren't caught, unlike
                // Flutter's channel.
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, event, null);
                    }

                    @Override
                    public void error(String code, String msg, Object details) {
                        messenger.send(name, new MethodChannel.Error(code, msg, details), null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, null, null);
                    }
                });
                reply.reply(null);
            } else if ("cancel".equals(call.method)) {
                // Called even with no active stream; Flutter instead replies with an error.
                handler.onCancel(call.arguments);
                reply.reply(null);
            } else {
                reply.reply(MethodChannel.NOT_IMPLEMENTED);
            }
        });
    }
}
