// Stand-in for the UI kit's zoomable image view (outside SDK, not fetched): a URL image view
// without gestures.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;

public class TZoomImageView extends TUrlImageView {
    public TZoomImageView(Context context) {
        super(context);
    }

    public TZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
