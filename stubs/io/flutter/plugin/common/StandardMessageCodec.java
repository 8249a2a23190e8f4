// Stand-in for Flutter's standard codec (outside engine, not fetched): only its instance is named.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
