// Stand-in for the Flutter engine's io.flutter.plugin.common.StringCodec (not served).
package io.flutter.plugin.common;

public final class StringCodec implements MessageCodec<String> {
    public static final StringCodec INSTANCE = new StringCodec();

    private StringCodec() {
    }

    @Override
    public String decodeMessage(Object message) {
        return message == null ? null : message.toString();
    }
}
