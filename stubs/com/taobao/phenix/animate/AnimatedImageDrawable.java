// Stand-in for Phenix's animated image (outside SDK, not fetched): a still bitmap drawable that
// keeps its loop count.
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedImageDrawable extends BitmapDrawable {
    private int maxLoopCount;

    public AnimatedImageDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setMaxLoopCount(int count) {
        maxLoopCount = count;
    }

    public int getMaxLoopCount() {
        return maxLoopCount;
    }
}
