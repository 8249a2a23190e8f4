package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.R;

/**
 * Only the two-argument constructor exists, so this view is created from XML.
 */
public class RedDotImageView extends LinearLayout {

    private ImageView imageView;

    @SuppressWarnings("unused")
    public RedDotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so it is added here with match_parent params to fill this
        // layout.
        View contentView = inflate(context, R.layout.wave_red_dot_imageview_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(contentView,layoutParams);
        initViews();
    }

    private void initViews(){
        imageView = (ImageView) this.findViewById(R.id.ww_red_dot_imageview);
    }

    @SuppressWarnings("unused")
    public void setImageResource(int resource) {
        imageView.setImageResource(resource);
    }
}
