// Stand-in for DinamicX's scrolling layout node (outside renderer, not fetched): its scroll
// direction, 0 horizontal, 1 vertical.
package com.taobao.android.dinamicx.widget;

public class DXScrollerLayout extends DXLayout {
    protected int orientation;

    public int getOrientation() {
        return orientation;
    }
}
