// Stand-in for WindVane's monitor registry (outside SDK, not fetched): keeps the JS-bridge monitor.
package android.taobao.windvane.monitor;

public class WVMonitorService {
    private static WVJsBridgeMonitorInterface jsBridgeMonitor;

    public static void registerJsBridgeMonitor(WVJsBridgeMonitorInterface monitor) {
        jsBridgeMonitor = monitor;
    }

    public static WVJsBridgeMonitorInterface getJsBridgeMonitor() {
        return jsBridgeMonitor;
    }
}
