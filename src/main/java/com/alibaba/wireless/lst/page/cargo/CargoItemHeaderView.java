/*
 * Header row that shows either a text label or a radio-style select button, with top and bottom
 * divider lines. The type, value and line mode come from the three constructor attributes or from
 * rendView(type, value, headLineType). The last rendered type, value and headLineType are cached
 * so that identical calls can skip redrawing. Selection is not toggled here: a click reports the
 * opposite status to OnSelect, and the owner must call setStatus to change what is shown.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.lst.page.category.R;

public class CargoItemHeaderView extends LinearLayout {

    View mRoot;
    private View mBottomLine;
    private View mTopLine;

    private TextView mText;
    private LstRadioButton mSelect;
    /**
     * Values for rendView's type argument; 0 means render nothing. These overlap numerically with
     * the line constants below, which go in a separate argument.
     */
    public final static int TEXT_TYPE = 1;
    public final static int CHECK_TYPE = 2;

    /**
     * 底部分割线
     */
    public final static int BOTTOM_HEADLINE_TYPE = 1;

    /**
     * 顶部部分割线
     */
    public final static int TOP_HEADLINE_TYPE = 4;

    /**
     * 不带分割线
     */
    public final static int NONE_HEADLINE_TYPE = 2;

    /**
     * 头尾都有分割线
     */
    public final static int ALL_HEADLINE_TYPE = 3;

    /**
     * type, value and headLineType hold the last state that went through the line handling in
     * rendView, and are compared to decide whether to redraw.
     */
    private OnSelect onSelect;
    private String value;
    private int type;
    private int headLineType;

    public CargoItemHeaderView(Context context) {
        super(context);
        initViews();
    }

    public CargoItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        rendView(context, attrs);
    }

    public CargoItemHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        rendView(context, attrs);
    }

    private void initViews() {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_item_header, this);
        mBottomLine = mRoot.findViewById(R.id.p_cargo_item_header_bottom_line);
        mTopLine = mRoot.findViewById(R.id.p_cargo_item_header_top_line);

        mText = (TextView) mRoot.findViewById(R.id.p_cargo_item_header_text);
        mSelect = (LstRadioButton) mRoot.findViewById(R.id.p_cargo_item_header_select_iv);
    }

    private void rendView(Context context, AttributeSet attrs) {
        // Attribute values are read by their position in this array: 0 type, 1 value, 2 line mode.
        // A missing int attribute reads as 0.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.cargo_item_header_type, R.attr.cargo_item_header_value, R.attr.cargo_item_header_line});
        int type = a.getInt(0, 0);
        String value = a.getString(1);
        int headLineType = a.getInt(2, 0);
        a.recycle();
        rendView(type, value, headLineType);
    }

    /**
     * Does nothing unless the select button is visible, i.e. unless the header is in check mode.
     */
    public void setStatus(boolean isCheck) {
        if (mSelect != null && mSelect.getVisibility() == View.VISIBLE) {
            mSelect.setStatus(isCheck);
            mSelect.invalidate();
        }
    }

    /**
     * Returns null outside check mode, and true or false only when the select button is visible.
     */
    public Boolean getStatus() {
        if (mSelect != null && mSelect.getVisibility() == View.VISIBLE) {
            return mSelect.mStatus == LstRadioButton.SELECTED;
        }
        return null;
    }

    public void rendView(int type, String value, int headLineType) {
        if (type == 0) {
            return;
        }
        // A null cached value always counts as a change, so a header whose value stays null
        // redraws on every call.
        boolean isChange = headLineType != this.headLineType
                || this.type != type
                || this.value == null
                || !this.value.equals(value);

        if (!isChange) {
            return;
        }
        // Text mode forces a bottom-only line, ignores headLineType and returns before caching, so
        // the next call always redraws. If type is TEXT and value is null, neither branch runs:
        // the text keeps its old content and only the line handling below applies.
        if (type == TEXT_TYPE && value != null) {
            mText.setText(value);
            mText.setVisibility(View.VISIBLE);
            mSelect.setVisibility(View.GONE);
            mTopLine.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.VISIBLE);
            return;
        } else if (type == CHECK_TYPE) {
            // Only the exact string "true" selects; null or any other value leaves it unselected.
            boolean isSelect = "true".equals(value);
            mSelect.setStatus(isSelect);
            // The listener replaces any earlier one on this view. It reports the opposite of the
            // current status (SELECTED gives UNSELECTED and the reverse) and changes nothing
            // itself.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelect != null) {
                        if (mSelect.mStatus == LstRadioButton.SELECTED) {
                            onSelect.select(LstRadioButton.UNSELECTED);
                        } else if (mSelect.mStatus == LstRadioButton.UNSELECTED) {
                            onSelect.select(LstRadioButton.SELECTED);
                        }
                    }
                }
            });
            mText.setVisibility(View.GONE);
            mSelect.setVisibility(View.VISIBLE);
        }
        // An unset line mode (0) is treated as NONE_HEADLINE_TYPE.
        if (headLineType == 0) {
            headLineType = 2;
        }
        if (TOP_HEADLINE_TYPE == headLineType) {
            mTopLine.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.GONE);
        } else if (BOTTOM_HEADLINE_TYPE == headLineType) {
            mBottomLine.setVisibility(View.VISIBLE);
            mTopLine.setVisibility(View.GONE);
        } else if (ALL_HEADLINE_TYPE == headLineType) {
            mTopLine.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
        } else if (NONE_HEADLINE_TYPE == headLineType) {
            // INVISIBLE rather than GONE keeps the top line's space in the layout.
            mTopLine.setVisibility(View.INVISIBLE);
            mBottomLine.setVisibility(View.GONE);
        }
        this.type = type;
        this.value = value;
        this.headLineType = headLineType;
    }

    public void setOnSelect(OnSelect onSelect) {
        this.onSelect = onSelect;
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public interface OnSelect {
        void select(int status);
    }
}
