// Stand-in for the Flutter engine's Dart side (outside engine, not fetched): no Dart runs. It
// keeps the channel handlers; invokeMethod/listen hand a channel the calls a Flutter page would
// make, and what native code sends to Dart is kept per channel.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, List<MethodCall>> sent = new ConcurrentHashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void sendToDart(String channel, MethodCall call, MethodChannel.Result callback) {
        List<MethodCall> calls = sent.get(channel);
        if (calls == null) {
            sent.put(channel, calls = new ArrayList<>());
        }
        calls.add(call);
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** a Flutter page's call on the channel: delivered to its handler, or notImplemented if none */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    /** a Flutter page's subscription to the event channel; false if nothing handles it */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink events) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(arguments, events);
        }
        return handler != null;
    }

    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }

    /** what native code sent to the Dart side of the channel, oldest first */
    public synchronized List<MethodCall> getSentCalls(String channel) {
        List<MethodCall> calls = sent.get(channel);
        return calls == null ? new ArrayList<MethodCall>() : new ArrayList<>(calls);
    }
}
