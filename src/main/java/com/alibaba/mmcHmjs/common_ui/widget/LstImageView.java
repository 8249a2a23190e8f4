/*
 * Image view that loads from URLs like its parent, with center-crop forced as the default scale
 * type.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 默认 centerCrop
 */
public class LstImageView extends TUrlImageView {

    public LstImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super, so this replaces any scale type given in XML attributes.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public LstImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public LstImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
