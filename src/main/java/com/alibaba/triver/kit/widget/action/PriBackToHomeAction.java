/*
 * Inflates a back-to-home control once and wires its inner back view to log a view hit and return
 * the attached page's app to its home. It also recolors the text and border for dark or light
 * styles. attatchPage supplies the page that the click handler reads, and getView must run before
 * setStyle, hide or show have any effect.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.action.IHideableAction;

public class PriBackToHomeAction extends PriAction implements IHideableAction {

    private View mView;
    private TextView mTextView;
    private View mBackView;
    private Page mPage;

    @Override
    public View getView(Context context) {
        if (mView == null) {
            mView = View.inflate(context, R.layout.triver_back_to_home, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(lp);
            mBackView = mView.findViewById(R.id.triver_back_view);
            // The listener reads mPage when clicked, not when it is built, so a page attached
            // after getView is still used. The hit is recorded even when no page is attached, but
            // popToHome runs only when one is.
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.commitViewHit(mPage, "Backhome", new Pair<String, Object>("miniapp_object_type", "subpage"));
                    if (null != mPage) {
                        mPage.getApp().popToHome();
                    }
                }
            });
            mTextView = (TextView) mView.findViewById(R.id.triver_text);

        }
        return mView;
    }

    @Override
    public void setStyle(String style) {
        super.setStyle(style);
        if (mTextView != null) {
            // A dark style gives black text on the dark border drawable; any other style gives
            // white text on the light one.
            mTextView.setTextColor(isDark(style) ? Color.BLACK : Color.WHITE);
        }
        if (mBackView != null) {
            mBackView.setBackgroundResource(isDark(style) ? R.drawable.triver_round_horizon_border_more_dark : R.drawable.triver_round_horizon_border_more);
        }
    }

    @Override
    public void attatchPage(Page page) {
        super.attatchPage(page);
        this.mPage = page;

    }

    @Override
    public void hide() {
        if (null != mView) {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (null != mView) {
            mView.setVisibility(View.VISIBLE);
        }
    }
}
