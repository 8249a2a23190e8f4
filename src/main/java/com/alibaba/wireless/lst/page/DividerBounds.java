/*
 * Fills a Rect with divider bounds for one item, given its position and grid span.
 */
package com.alibaba.wireless.lst.page;

import android.graphics.Rect;

public interface DividerBounds {
    Rect getBounds(Rect out, int position, int itemCount, int spanCount, int spanIndex);
}
