// Stand-in for the UI kit's aspect-ratio feature (outside SDK, not fetched): keeps the ratio
// (height / width) and asks the host to lay out again.
package com.taobao.uikit.feature.features;

import android.view.View;

public class RatioFeature extends AbsFeature<View> {
    private float ratio;

    public void setRatio(float ratio) {
        this.ratio = ratio;
        if (mHost != null) {
            mHost.requestLayout();
        }
    }

    public float getRatio() {
        return ratio;
    }
}
