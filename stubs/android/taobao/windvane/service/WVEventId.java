// Stand-in for WindVane's container event ids (outside SDK, not fetched).
package android.taobao.windvane.service;

public final class WVEventId {
    public static final int PAGE_started = 1001;
    public static final int PAGE_finished = 1002;
    public static final int PAGE_onReceivedError = 1005;
    public static final int WV_CORE_PREPARED = 1004;
    public static final int H5TONATIVE_EVENT = 3005;

    private WVEventId() {
    }
}
