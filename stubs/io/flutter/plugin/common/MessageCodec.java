// Stand-in for the Flutter engine's io.flutter.plugin.common.MessageCodec (not served).
// Messages stay Java objects on this host; a codec only checks their type.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
    T decodeMessage(Object message);
}
