// Stand-in for Flutter's channel messenger (outside engine, not fetched): there is no Dart side;
// channels register their handlers here so the host can hand them calls.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** a call from native code to the Dart side of the channel */
    void sendToDart(String channel, MethodCall call, MethodChannel.Result callback);
}
