// Stand-in for DinamicX's scroll event (outside renderer, not fetched).
package com.taobao.android.dinamicx.expression.event;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A plain holder: offsets default to 0 and the RecyclerView to null.
 */
public class DXScrollEvent extends DXEvent {
    private int offsetX;
    private int offsetY;
    private RecyclerView recyclerView;

    public DXScrollEvent(long eventId) {
        super(eventId);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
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
