// Stand-in for DinamicX's switch event (outside renderer, not fetched).
package com.taobao.android.dinamicx.expression.event;

public class DXSwitchEvent extends DXEvent {
    private boolean on;

    public DXSwitchEvent(long eventId) {
        super(eventId);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
