/* Stand-in for SuperRecyclerView's load-more callback (the served library is built on the old support library,
   which does not sit beside AndroidX). */
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {
    void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
}
