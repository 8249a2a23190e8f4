// Stand-in for WindVane's UC-core event callback (outside SDK, not fetched).
package android.taobao.windvane.webview;

public class CoreEventCallback {
    public void onUCCorePrepared() {
    }

    public void onUCCoreInitFailed() {
    }
}
