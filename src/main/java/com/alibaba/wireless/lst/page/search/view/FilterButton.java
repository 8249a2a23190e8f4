/*
 * A single-line checkable text view, ellipsized at the end, bound to one SNItem. bind copies the
 * item's name and selected state into the view. Each click toggles the check, writes it back to
 * the item, then tells the listener.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

public class FilterButton extends CheckedTextView implements View.OnClickListener {

    /**
     * A package-private callback; the filter boards in this package register themselves to receive
     * the tapped item.
     */
    interface OnItemClickedListener {
        void onItemClicked(SNBusinessResult.SNItem item);
    }

    private SNBusinessResult.SNItem mItem;

    public FilterButton(Context context) {
        this(context, null);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(this);
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine();
        setMaxLines(1);
    }

    @Override
    public void onClick(View v) {
        // Needs a prior bind, because the toggled state is written to mItem. The listener is
        // called after the item already holds the new selection.
        setChecked(!isChecked());
        mItem.setSelected(isChecked());
        if (mOnItemClickedListener != null) {
            mOnItemClickedListener.onItemClicked(mItem);
        }
    }

    public void bind(SNBusinessResult.SNItem item) {
        mItem = item;
        setText(item.getName());
        setChecked(item.isSelected());
    }

    private OnItemClickedListener mOnItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }
}
