/*
 * A vertical error panel, inflated from a layout resource, with an icon, a main line and a sub
 * line. onError fills all three at once. Each setter hides its own piece when given nothing to
 * show, so one panel covers icon-only, text-only or full messages.
 */
package com.alibaba.wireless.dpl.widgets.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.widget.R;
import com.taobao.phenix.request.SchemeInfo;

public class LoadErrorView extends LinearLayout {

    private LstImageView mIcon;
    private TextView mMainText;
    private TextView mSubText;

    public LoadErrorView(Context context) {
        this(context, null);
    }

    public LoadErrorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Attaches the layout's children to this view; the three lookups below need those ids to
        // exist in the layout.
        LayoutInflater.from(context).inflate(R.layout.layout_error_view, this);
        mIcon = (LstImageView) findViewById(R.id.icon);
        mMainText = (TextView) findViewById(R.id.text_main);
        mSubText = (TextView) findViewById(R.id.text_sub);

        setOrientation(VERTICAL);
    }

    public void onError(int iconRes, int mainTextRes, int subTextRes) {
        // Both string ids must be valid resources, because getString throws for an unknown id such
        // as 0. To show no sub line, use the String overload with null.
        onError(iconRes, getResources().getString(mainTextRes), getResources().getString(subTextRes));
    }

    public void onError(int iconRes, String mainText, String subText) {
        setIcon(iconRes);
        setMainText(mainText);
        setSubText(subText);
    }

    public void setIcon(int iconRes) {
        // Zero or a negative id means no icon. The image is cleared as well as hidden, so a later
        // resource icon does not briefly show an old one.
        if (iconRes <= 0) {
            mIcon.setImageUrl(null);
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setSkipAutoSize(true);
            // The drawable is loaded through the image-URL path by wrapping the resource id as a
            // URL.
            mIcon.setImageUrl(SchemeInfo.wrapRes(iconRes));
        }
    }

    public void setMainText(CharSequence text) {
        mMainText.setText(text);
        // Null or an empty string hides the line, which removes its space from the vertical stack.
        mMainText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setSubText(CharSequence text) {
        mSubText.setText(text);
        mSubText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
