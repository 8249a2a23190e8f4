// Stand-in for WindVane's JS-bridge monitor contract (outside SDK, not fetched): told of each
// bridge call's answer.
package android.taobao.windvane.monitor;

public interface WVJsBridgeMonitorInterface {
    void onJsBridgeReturn(String url, String plugin, String method, String ret, String result);
}
