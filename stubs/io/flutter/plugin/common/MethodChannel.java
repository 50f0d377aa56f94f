// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel (not served): a named channel on a
// BinaryMessenger whose messages are MethodCall objects, answered through a Result.
package io.flutter.plugin.common;

public class MethodChannel {
    /** What the driver gets back when a call is answered with an error. */
    public static final class Error {
        public final String code;
        public final String message;
        public final Object details;

        public Error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

    /** What the driver gets back when no handler knows the method. */
    public static final Object NOT_IMPLEMENTED = new Object() {
        @Override
        public String toString() {
            return "notImplemented";
        }
    };

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    reply.reply(value);
                }

                @Override
                public void error(String code, String msg, Object details) {
                    reply.reply(new Error(code, msg, details));
                }

                @Override
                public void notImplemented() {
                    reply.reply(NOT_IMPLEMENTED);
                }
            };
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                result.error("error", e.toString(), null);
            }
        });
    }

    /** Calls a method on the Dart side. */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments), null);
    }

    /** Calls a method on the Dart side; the Dart side's answer goes to callback. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (reply == NOT_IMPLEMENTED) {
                callback.notImplemented();
            } else if (reply instanceof Error) {
                Error error = (Error) reply;
                callback.error(error.code, error.message, error.details);
            } else {
                callback.success(reply);
            }
        });
    }
}
