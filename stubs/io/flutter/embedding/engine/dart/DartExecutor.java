package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's DartExecutor. There is no Dart VM here: the Dart side is whatever the
 * host sets as {@link #dartSide}; it is told when the entry point runs, receives what Java sends
 * on a channel, and sends its own calls through {@link #dispatch}.
 */
public class DartExecutor implements BinaryMessenger {
    public interface DartSide {
        void onEntrypoint(DartExecutor executor, DartEntrypoint entrypoint);

        void onMessage(String channel, MethodCall call, MethodChannel.Result reply);
    }

    public static DartSide dartSide;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (dartSide != null) {
            dartSide.onEntrypoint(this, entrypoint);
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        if (dartSide == null) {
            reply.notImplemented();
        } else {
            dartSide.onMessage(channel, call, reply);
        }
    }

    /** A call from the Dart side on a channel, answered through reply; a handler's exception is an error reply. */
    public void dispatch(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
