// Stand-in for WindVane's core-event listener (outside SDK, not fetched): turns the "UC core
// prepared" event into a call of onUCCorePrepared().
package android.taobao.windvane.service;

public class WVCoreEventFilter implements WVEventListener {
    @Override
    public WVEventResult onEvent(int eventId, WVEventContext context, Object... args) {
        if (eventId == WVEventId.WV_CORE_PREPARED) {
            onUCCorePrepared();
        }
        return null;
    }

    protected void onUCCorePrepared() {
    }
}
