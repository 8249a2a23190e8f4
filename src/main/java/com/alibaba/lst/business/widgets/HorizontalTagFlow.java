/*
 * Horizontally scrollable row of selectable tag views built from IHorizontalTag items. bind
 * inflates one item per entry and stores the entry as the item's view tag. setSelectedTag and item
 * clicks look entries up again by key. Selecting an item marks it selected, remembers it, and
 * scrolls it fully into view. onLayout repeats that scroll after layout, once positions on screen
 * are valid.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

public class HorizontalTagFlow extends HorizontalScrollView {
    private LinearLayout mContentView;
    private View mSelectedView = null;
    private OnTagClickListener mTagListener = null;

    public HorizontalTagFlow(Context context) {
        super(context);
        init();
    }

    public HorizontalTagFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalTagFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        // A HorizontalScrollView accepts only one direct child, so all tag items go into this one
        // LinearLayout.
        mContentView = new LinearLayout(getContext());
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mContentView.setOrientation(LinearLayout.HORIZONTAL);
        mContentView.setGravity(Gravity.LEFT);
        addView(mContentView);
    }

    public void bind(List<? extends IHorizontalTag> list) {
        // Clears earlier items so rebinding replaces the row instead of adding to it.
        mContentView.removeAllViews();
        for (int i = 0; i < CollectionUtils.sizeOf(list); i++) {
            // Inflated without a parent, so the root's layout params are usually absent and the
            // 30dp-high fallback below is used.
            LinearLayout textItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_horizontal_tag_item, null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textItem.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(30));
            }

            // Only the first item gets a left margin; with the right margin on every item, the row
            // gets 10dp at both ends and between items.
            if (i == 0) {
                layoutParams.setMargins(ScreenUtil.dpToPx(10), 0, ScreenUtil.dpToPx(10), 0);
            } else {
                layoutParams.setMargins(0, 0, ScreenUtil.dpToPx(10), 0);
            }
            textItem.setLayoutParams(layoutParams);
            textItem.setPadding(ScreenUtil.dpToPx(10), 0, ScreenUtil.dpToPx(10), 0);
            textItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tag that is already selected does not notify the listener again.
                    if (v.isSelected()) {
                        return;
                    }
                    IHorizontalTag tag = (IHorizontalTag) v.getTag();
                    // Selection is updated before the listener is called, so the listener sees the
                    // new selected state.
                    setSelectedTag(tag.getKey());
                    if (mTagListener != null) {
                        mTagListener.onClick(tag);
                    }
                }
            });
            textItem.setTag(list.get(i));
            ((TextView) textItem.findViewById(R.id.sell_unit_item_text)).setText(list.get(i).getContent());
            mContentView.addView(textItem);
        }
    }

    /**
     * Keys are compared with TextUtils.equals, so null keys match each other. If several items
     * share a key, all of them are selected and the last one is the one kept for scrolling.
     */
    public void setSelectedTag(String key) {
        for (int i = 0; i < mContentView.getChildCount(); i++) {
            View childAt = mContentView.getChildAt(i);
            if (TextUtils.equals(((IHorizontalTag) childAt.getTag()).getKey(), key)) {
                childAt.setSelected(true);
                mSelectedView = childAt;
                showFullTagView(childAt);
            } else {
                childAt.setSelected(false);
            }
        }
    }

    /**
     * Compares on-screen x positions of the item and of this scroll view. Example: view at x=0 and
     * width 360, item at x=300 and width 100: its right edge 400 is past 360, so it scrolls by 40.
     * An item at x=-50 scrolls by -50.
     */
    private void showFullTagView(View child) {
        if (child != null) {
            int [] locationParent = new int[2];
            child.getLocationOnScreen(locationParent);

            int[] location = new int[2];
            getLocationOnScreen(location);

            if (locationParent[0] < location[0]) {
                smoothScrollBy(locationParent[0] - location[0], 0);
                return;
            }
            if (locationParent[0] + child.getWidth() > (location[0] + getWidth())) {
                smoothScrollBy(locationParent[0] + child.getWidth() - location[0] - getWidth(), 0);
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The scroll is repeated after layout because a selection made before layout worked with
        // positions that were not final yet.
        if (mSelectedView != null) {
            showFullTagView(mSelectedView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mTagListener = listener;
    }


    public interface OnTagClickListener {
        void onClick(IHorizontalTag item);
    }


    public interface IHorizontalTag {

        String getKey();

        String getContent();

    }
}
