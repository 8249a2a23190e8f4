/*
 * Wraps an inflated layout holding one image so callers can set its drawable.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.mmcHmjs.common_ui.R;

public class RedDotImageView extends LinearLayout {
    private ImageView imageView;

    public RedDotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, then added with match-parent size, so the layout's own root
        // layout parameters are not used.
        View layout = inflate(context, R.layout.wave_red_dot_imageview_layout, null);
        addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews();
    }

    private void initViews() {
        // Works only after addView, since the image is searched among this view's children.
        imageView = findViewById(R.id.ww_red_dot_imageview);
    }


    /**
     * Forwards to the inner image, which must exist in the inflated layout.
     */
    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
