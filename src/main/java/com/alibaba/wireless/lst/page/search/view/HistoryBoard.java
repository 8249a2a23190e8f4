/*
 * Renders a list of tip words as rounded, tappable buttons in a wrapping horizontal layout and
 * reports taps to a single listener. bind() rebuilds every child from the list and styles each
 * button from the model's text, type and optional color strings. onClick reads the text and type
 * back off the tapped button and forwards them. The listener is read only at click time, so it can
 * be set before or after bind.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

public class HistoryBoard extends FlowHorizontalLayout implements View.OnClickListener {
    /**
     * Receives every selection; while null, taps are ignored.
     */
    private OnSelectListener mOnSelectListener;

    public HistoryBoard(Context context) {
        this(context, null);
    }

    public HistoryBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call first removes all existing children, so a null list leaves the board empty.
     */
    public void bind(List<TipWordModel> data) {
        removeAllViews();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                AButton aButton = (AButton) LayoutInflater.from(getContext()).inflate(R.layout.layout_history_button, this, false);
                TipWordModel tipWordModel = data.get(i);
                // A null entry returns from bind entirely. Buttons added before it stay, and
                // entries after it are not shown.
                if (tipWordModel == null) {
                    return;
                }
                aButton.setText(tipWordModel.text);
                aButton.setType(tipWordModel.type);
                AButton.DrawableBuilder drawableBuilder = new AButton.DrawableBuilder();
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse; a
                // null color falls back to the gray resource.
                if (tipWordModel.textColor != null) {
                    aButton.setTextColor(Color.parseColor(tipWordModel.textColor));
                } else {
                    aButton.setTextColor(getResources().getColor(R.color.color_666666));
                }
                if (tipWordModel.borderColor != null) {
                    drawableBuilder.strokeNormalColor(Color.parseColor(tipWordModel.borderColor));
                } else {
                    drawableBuilder.strokeNormalColor(getResources().getColor(R.color.color_F7F7F7));
                }
                // Normal and pressed fills are the same light color, with a 15dp corner radius and
                // a stroke width of 1.
                aButton.setBackgroundDrawable(drawableBuilder.radius(ScreenUtil.dpToPx(15)).normalBackgroundColor(getResources().getColor(R.color.color_F7F7F7)).pressedBackgroundcolor(getResources().getColor(R.color.color_F7F7F7)).strokeWidth(1)
                        .stateful(true).build(aButton.getContext()));
                aButton.setOnClickListener(this);
                addView(aButton);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnSelectListener != null) {
            // The cast relies on bind being the only place this listener is set, and bind sets it
            // only on AButton children.
            AButton aButton = (AButton) v;
            mOnSelectListener.onSelect(aButton.getText(), aButton.getType());
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(CharSequence word, String type);
    }
}
