package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger (no Flutter engine here): channel messages are passed as
 * MethodCall objects rather than encoded bytes.
 */
public interface BinaryMessenger {
    /** Java's handler for what the Dart side sends on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from Java to the Dart side of a channel. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
