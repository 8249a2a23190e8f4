// Stand-in for WindVane's container event listener (outside SDK, not fetched).
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int eventId, WVEventContext context, Object... args);
}
