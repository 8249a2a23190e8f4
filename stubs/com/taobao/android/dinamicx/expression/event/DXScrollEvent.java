// Stand-in for DinamicX's scroll event (outside renderer, not fetched).
package com.taobao.android.dinamicx.expression.event;

public class DXScrollEvent extends DXEvent {
    private int offsetX;
    private int offsetY;

    public DXScrollEvent(long eventId) {
        super(eventId);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
