/*
 * Provides a close button as a 42dp square ImageView, built once, whose default click finishes the
 * hosting Activity. setOnCloseClickListener replaces that default handler, but only after getView
 * has created the view; earlier calls are dropped.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;

public class PriCloseAction extends Action implements ICloseableAction {
    private ImageView mImageView;
    private Page mPage;

    @Override
    public View getView(final Context context) {
        if (mImageView == null) {
            mImageView = new ImageView(context);
            mImageView.setContentDescription("关闭");
            mImageView.setImageResource(R.drawable.triver_loading_close);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 42), CommonUtils
                .dip2px(
                    context, 42));
            lp.setMargins(0, 0, CommonUtils.dip2px(context, 12), 0);
            // Padding of 16dp left and right and 5dp top and bottom leaves a 10x32dp area for the
            // icon inside the 42dp square, which sits 12dp from the next item on its right.
            mImageView.setPadding(CommonUtils.dip2px(context, 16), CommonUtils.dip2px(context, 5), CommonUtils.dip2px(
                context, 16), CommonUtils.dip2px(context, 5));
            mImageView.setLayoutParams(lp);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Activity is finished only when the view was built with an Activity
                    // context; any other context makes the default click do nothing.
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                }
            });

        }
        return mImageView;
    }

    @Override
    public void attatchPage(Page page) {
        this.mPage = page;
        super.attatchPage(page);
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener clickListener) {
        if (mImageView != null) {
            mImageView.setOnClickListener(clickListener);
        }
    }
}
