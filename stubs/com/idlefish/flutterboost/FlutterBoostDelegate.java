// Stand-in for FlutterBoost's app routing delegate (outside SDK, not fetched): the app opens the
// native or Flutter page a route asks for.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
