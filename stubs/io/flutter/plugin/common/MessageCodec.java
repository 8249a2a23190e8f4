// Stand-in for Flutter's message codec contract (outside engine, not fetched): nothing is encoded,
// messages pass as objects.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
