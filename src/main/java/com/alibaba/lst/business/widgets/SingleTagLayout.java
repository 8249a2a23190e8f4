/*
 * Shows at most one tag view built from a SingleTag, either a bordered text tag or an inflated
 * coupon label. bind removes earlier content each time, hides the layout for a null tag, and
 * builds the child that styleType asks for. Any other style type leaves the layout visible but
 * empty.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.mmcHmjs.common_ui.widget.TagView;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class SingleTagLayout extends FrameLayout {

    /**
     * Plain data for one tag: fontSize is in sp, colors are strings for Color.parseColor, and
     * styleType picks between "TEXT" and "CUSTOM_COUPON".
     */
    public static class SingleTag {
        public long fontSize = 10;
        public String textColor;
        public String frameColor;
        public String text;
        public String styleType = "TEXT";
    }

    public SingleTagLayout(Context context) {
        this(context, null);
    }

    public SingleTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void bind(SingleTag tag) {
        removeAllViews();
        if (tag == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        View result = null;

        // The text tag takes its text and border colors from the tag and falls back to fixed
        // defaults when a color is empty or Color.parseColor throws on it, for example "#12".
        if (TextUtils.equals("TEXT", tag.styleType)) {
            TagView tagView = new TagView(getContext());
            AButton.DrawableBuilder builder = new AButton.DrawableBuilder();
            if (!TextUtils.isEmpty(tag.textColor)) {
                try {
                    tagView.setTextColor(Color.parseColor(tag.textColor));
                } catch (Exception ex) {
                    tagView.setTextColor(Color.parseColor("#F26549"));
                }
            } else {
                tagView.setTextColor(Color.parseColor("#F26549"));
            }

            if (!TextUtils.isEmpty(tag.frameColor)) {
                try {
                    builder.strokeNormalColor(Color.parseColor(tag.frameColor));
                } catch (Exception ex) {
                    builder.strokeNormalColor(Color.parseColor("#FA9C89"));
                }
            } else {
                builder.strokeNormalColor(Color.parseColor("#FA9C89"));
            }

            builder.strokeWidth(ScreenUtil.dpToPx(0.5f));
            builder.radius(ScreenUtil.dpToPx(2));
            builder.stateful(false);
            // The long font size is used as a float sp value, so the default 10 gives 10sp text.
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.fontSize);
            tagView.setPadding(ScreenUtil.dpToPx(3), 0, ScreenUtil.dpToPx(3), 0);

            tagView.setBackgroundDrawable(builder.build(getContext()));

            result = tagView;
        } else if (TextUtils.equals("CUSTOM_COUPON", tag.styleType)) {
            // Inflated with attachToRoot false and added by hand below; result stays null, so the
            // shared text block at the end is skipped for this branch.
            View labelView = LayoutInflater.from(getContext()).inflate(R.layout.label_predict, this, false);
            labelView.setTag(tag);
            labelView.findViewById(R.id.label_predict_coupon_hint).setVisibility(VISIBLE);
            labelView.findViewById(R.id.label_predict_coupon_divider).setVisibility(VISIBLE);

            TextView textView = labelView.findViewById(R.id.label_predict_text);
            textView.setText(tag.text);

            addView(labelView);
        }

        // Reached only in the TEXT branch, where result is the TagView, so the cast holds.
        if (result != null) {
            addView(result);
            result.setTag(tag);
            TextView textView = (TextView) result;
            textView.setText(tag.text);
        }

    }

}
