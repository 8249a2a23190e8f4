/*
 * Header row for cargo items that shows either a text label or a radio-style check control, with
 * optional top and bottom divider lines. It is configured from XML attributes by the two- and
 * three-argument constructors, or by calling rendView(int, String, int) directly. rendView returns
 * early for type 0 or when the type, value and line setting match the last stored render.
 * Otherwise it shows the matching views and stores the three inputs. In check mode a tap tells the
 * OnSelect listener the opposite of the radio's current state without changing the radio itself;
 * setStatus changes it.
 */
package com.alibaba.wireless.lst.page.newcargo;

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

    /**
     * Types accepted by rendView; any other nonzero type skips both branches and only applies the
     * line setting.
     */
    public static final int TEXT_TYPE = 0x00000001;

    public static final int CHECK_TYPE = 0x00000002;

    /**
     * Line settings are matched by exact equality in rendView, so a value outside these four
     * leaves both lines as they were.
     */
    public static final int NONE_HEADLINE_TYPE = 0x00000002;
    public static final int BOTTOM_HEADLINE_TYPE = 0x00000001;
    public static final int TOP_HEADLINE_TYPE = 0x00000004;
    public static final int ALL_HEADLINE_TYPE = 0x00000003;

    private int type;
    private String value;
    private int headLineType;

    View mRoot;
    private View mBottomLine;
    private View mTopLine;
    private TextView mText;
    private LstRadioButton mSelect;

    private void initViews() {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_item_header, this);
        mBottomLine = mRoot.findViewById(R.id.p_cargo_item_header_bottom_line);
        mTopLine = mRoot.findViewById(R.id.p_cargo_item_header_top_line);
        mText = mRoot.findViewById(R.id.p_cargo_item_header_text);
        mSelect = mRoot.findViewById(R.id.p_cargo_item_header_select_iv);
    }


    /**
     * The attributes are read by their index in the array built here, so the order of the three
     * ids must match the getInt and getString indexes; a missing type defaults to 0, which makes
     * rendView do nothing.
     */
    private void rendView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.cargo_item_header_type, R.attr.cargo_item_header_value, R.attr.cargo_item_header_line});
        int type = typedArray.getInt(0, 0);
        String value = typedArray.getString(1);
        int headLine = typedArray.getInt(2, 0);
        typedArray.recycle();

        rendView(type, value, headLine);
    }

    /**
     * Ignored unless the radio is visible, which only happens after a check-type render.
     */
    public void setStatus(boolean status) {
        if (mSelect != null && mSelect.getVisibility() == VISIBLE) {
            mSelect.setStatus(status);
            mSelect.invalidate();
        }
    }

    /**
     * Returns null outside check mode, so callers can tell "not a check header" from unchecked.
     */
    public Boolean getStatus() {
        if (mSelect != null && mSelect.getVisibility() == VISIBLE) {
            // 2 means checked
            return mSelect.mStatus == LstRadioButton.SELECTED;
        }

        return null;
    }
    /**
     * The first call always refreshes because the stored value starts null, and so does any call
     * after a render that stored a null value.
     */
    public void rendView(int type, String value, int headLine) {
        if (type == 0) {
            return;
        }

        boolean needRefresh = false;
        if (headLine != headLineType || this.type != type || this.value == null || !this.value.equals(value)) {
            needRefresh = true;
        }

        if (!needRefresh) {
            return;
        }


        // Text mode returns before the line handling and the caching below, so it always shows
        // only the bottom line and never stores its inputs; the next call always refreshes.
        if (type == TEXT_TYPE && value != null) {
            mText.setText(value);
            mText.setVisibility(VISIBLE);
            mSelect.setVisibility(GONE);
            mTopLine.setVisibility(GONE);
            mBottomLine.setVisibility(VISIBLE);
            return;
        } else if (type == CHECK_TYPE) {
            // Only the exact string "true" checks the radio; null or any other value unchecks it.
            boolean status = "true".equals(value);
            mSelect.setStatus(status);
            // The listener is replaced on each refresh and reads the radio state at tap time, so
            // it reports the state current at the moment of the click.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelect != null) {
                        // radio status: 2 = checked, 0 = unchecked
                        if (mSelect.mStatus == LstRadioButton.SELECTED) {
                            onSelect.select(LstRadioButton.UNSELECTED);
                        } else if (mSelect.mStatus == LstRadioButton.UNSELECTED) {
                            onSelect.select(LstRadioButton.SELECTED);
                        }
                    }
                }
            });
            mText.setVisibility(GONE);
            mSelect.setVisibility(VISIBLE);
        }

        // A line value of 0, the attribute default, is treated as no lines.
        if (headLine == 0) {
            headLine = NONE_HEADLINE_TYPE;
        }


        if (TOP_HEADLINE_TYPE == headLine) {
            mTopLine.setVisibility(VISIBLE);
            mBottomLine.setVisibility(GONE);
        } else if (BOTTOM_HEADLINE_TYPE == headLine) {
            mBottomLine.setVisibility(VISIBLE);
            mTopLine.setVisibility(GONE);
        } else if (ALL_HEADLINE_TYPE == headLine) {
            mTopLine.setVisibility(VISIBLE);
            mBottomLine.setVisibility(VISIBLE);
        } else if (NONE_HEADLINE_TYPE == headLine) {
            // INVISIBLE keeps the top line's space in the layout, unlike GONE.
            mTopLine.setVisibility(INVISIBLE);
            mBottomLine.setVisibility(GONE);
        }

        // Stored only after the line handling, so the next call with the same three inputs returns
        // early.
        this.headLineType = headLine;
        this.type = type;
        this.value = value;
    }


    public static interface OnSelect {
        void select(int st);
    }

    /**
     * While this is null, taps in check mode do nothing.
     */
    private CargoItemHeaderView.OnSelect onSelect;

    public void setOnSelect(CargoItemHeaderView.OnSelect onSelect) {
        this.onSelect = onSelect;
    }

    /**
     * Changes only the label text; its visibility stays as the last render set it.
     */
    public void setText(String text) {
        mText.setText(text);
    }
}
