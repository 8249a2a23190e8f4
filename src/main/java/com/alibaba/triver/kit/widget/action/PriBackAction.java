/*
 * Builds a title-bar back button: a 27dp round-bordered frame that holds a centered 20x17dp arrow
 * image, created once and then restyled for light or dark themes. getView must run first, because
 * setStyle and setOnBackClickListener act only on the views it created; before that they do
 * nothing and keep nothing for later.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;

public class PriBackAction extends Action implements IBackableAction {

    /**
     * Both views are created together in getView and reused on later calls, so every caller gets
     * the same frame.
     */
    private ImageView mImageView;
    private FrameLayout frameLayout;


    @Override
    public View getView(Context context) {
        if (frameLayout == null) {
            frameLayout = new FrameLayout(context);
            // One dip2px value sets both width and height, so the frame is square, and its
            // LinearLayout.LayoutParams expect a LinearLayout parent.
            int padding = CommonUtils.dip2px(context, 27);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(padding, padding);
            linearLayout.setMargins(CommonUtils.dip2px(context, 9), 0, 0, 0);

            frameLayout.setLayoutParams(linearLayout);
            frameLayout.setBackgroundResource(R.drawable.triver_round_border_back);

            int w = CommonUtils.dip2px(context, 20);
            int h = CommonUtils.dip2px(context, 17);

            mImageView = new ImageView(context);
            mImageView.setContentDescription("返回");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(mImageView, layoutParams);
            mImageView.setImageResource(R.drawable.triver_miniapp_bar_return_light);
        }

        return frameLayout;
    }


    @Override
    public void setStyle(String style) {
        // A dark style switches both the frame border and the arrow to their dark drawables; any
        // other style restores the light pair used at creation.
        if (mImageView != null) {
            frameLayout.setBackgroundResource(isDark(style) ? R.drawable.triver_round_border_back_dark : R.drawable.triver_round_border_back);
            mImageView.setImageResource(isDark(style) ? R.drawable.triver_miniapp_bar_return_dark : R.drawable.triver_miniapp_bar_return_light);
        }
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener clickListener) {
        if (frameLayout != null) {
            frameLayout.setOnClickListener(clickListener);
        }
    }
}
