/*
 * Drives a grid of up to nine second-level category labels, arranged in three lines under a
 * selected top category. attachTo must be called first to look up the views and wire clicks.
 * onTopCategoryChanged then fills the labels and resets the selection. Tapping a label toggles its
 * selection, reports it to the click listener and the tracker, and collapses the grid to the
 * selected label's line; the expand view shows all lines again. The expand listener hears each
 * change of the expanded state together with the selected category id.
 */
package com.alibaba.wireless.lst.page.category;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.category.tracker.CategoryTrackerNew;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

import rx.functions.Action2;

public class LeafCategoryComponent implements View.OnClickListener {
    private Action2<String, Boolean> mOnLeafCategoryClickedListener;
    private Action2<Boolean, String> mOnLeafCategoryExpandListener;

    private TextView[] mChildCategoryViews;
    private View[] mChildCategoryLines;
    private View mChildCategoryExpandView;

    private View mSelectedView;
    private boolean mExpanded;
    private boolean mOneLine;
    private int mChildCount;

    private Context mContext;
    private CategoryContract.Model mSelectedTopCategory;

    /**
     * Collapses only when something is selected; without a selection there is no line to collapse
     * to.
     */
    public void collapase() {
        if (mExpanded && hasSelectedChild()) {
            updateExpandState(false);
        }
    }

    private void expand() {
        if (mExpanded) {
            return;
        }
        updateExpandState(true);
    }

    /**
     * With mExpanded or mOneLine, every line is shown and the expand view is hidden. When
     * collapsing, only the line holding mSelectedView stays visible; with no selection, line
     * visibility is left as it was. The listener fires only when mExpanded actually changes, so a
     * repeated call with the same value is silent.
     */
    private void updateExpandState(boolean expand) {
        boolean lastExpandState = mExpanded;
        mExpanded = expand;
        if (mExpanded || mOneLine) {
            for (View line : mChildCategoryLines) {
                line.setVisibility(View.VISIBLE);
            }
            mChildCategoryExpandView.setVisibility(View.GONE);
        } else {
            if (mSelectedView != null) {
                for (View line : mChildCategoryLines) {
                    line.setVisibility((line == mSelectedView.getParent()) ? View.VISIBLE : View.GONE);
                }
                mChildCategoryExpandView.setVisibility(View.VISIBLE);
            }
        }
        if (mOnLeafCategoryExpandListener != null) {
            if (lastExpandState != mExpanded) {
                String categoryId = mSelectedView != null ? (String) mSelectedView.getTag() : null;
                mOnLeafCategoryExpandListener.call(expand, categoryId);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Must run before the other methods, since they use the views it looks up; the layout must
     * contain nine labels, three lines and the expand view. Returns this so the call can be
     * chained.
     */
    LeafCategoryComponent attachTo(ViewGroup root) {
        mContext = root.getContext();
        mChildCategoryViews = new TextView[] {
                (TextView) root.findViewById(R.id.category_child_0),
                (TextView) root.findViewById(R.id.category_child_1),
                (TextView) root.findViewById(R.id.category_child_2),
                (TextView) root.findViewById(R.id.category_child_3),
                (TextView) root.findViewById(R.id.category_child_4),
                (TextView) root.findViewById(R.id.category_child_5),
                (TextView) root.findViewById(R.id.category_child_6),
                (TextView) root.findViewById(R.id.category_child_7),
                (TextView) root.findViewById(R.id.category_child_8),
        };

        for (TextView view : mChildCategoryViews) {
            view.setOnClickListener(this);
        }

        mChildCategoryLines = new View[] {
                root.findViewById(R.id.category_children_line_0),
                root.findViewById(R.id.category_children_line_1),
                root.findViewById(R.id.category_children_line_2),
        };

        mChildCategoryExpandView = root.findViewById(R.id.category_children_expand);
        mChildCategoryExpandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryTrackerNew.get().onPrimaryCateExpand(v, mSelectedTopCategory);
                expand();
            }
        });

        // Animates labels and lines as they appear and disappear; disappearing takes 100 ms, the
        // other changes 200 ms.
        ViewGroup childCategoryViewGroup = (ViewGroup) root.findViewById(R.id.category_children_group);
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        transition.setDuration(LayoutTransition.DISAPPEARING, 100);
        childCategoryViewGroup.setLayoutTransition(transition);

        return this;
    }

    /**
     * Splits the width left after 19dp and 21dp of margins into three equal label widths. For
     * example, with 1080 px and those margins at 57 and 63 px, each label is (1080 - 120) / 3 =
     * 320 px wide. A result of zero or less leaves the labels unchanged.
     */
    public void setWidth(int width) {
        width -= ScreenUtil.dpToPx(19) + ScreenUtil.dpToPx(21);
        width /= 3;
        if (width <= 0) {
            return;
        }

        for (TextView view : mChildCategoryViews) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears the selection, tags each used label with its child's id and hides the unused labels.
     * It then expands the grid when there are more than three children (mOneLine false), or shows
     * the single line otherwise. Children past the ninth get no label.
     */
    void onTopCategoryChanged(CategoryContract.Model category) {
        mSelectedView = null;
        mSelectedTopCategory = category;
        List<CategoryContract.Model> children = category.children;
        mChildCount = CollectionUtils.sizeOf(category.children);
        mOneLine = mChildCount <= 3;

        for (int i = 0; i < mChildCategoryViews.length; ++i) {
            updateLeafTextViewState(mChildCategoryViews[i], false);

            if (i < mChildCount) {
                CategoryContract.Model child = children.get(i);
                mChildCategoryViews[i].setTag(child.id);
                mChildCategoryViews[i].setText(child.name);
                mChildCategoryViews[i].setVisibility(View.VISIBLE);

                CategoryTrackerNew.get().onLeafCategoryExposed(mChildCategoryViews[i], child, i);
            } else {
                mChildCategoryViews[i].setVisibility(View.GONE);
            }
        }

        updateExpandState(!mOneLine);
    }

    /**
     * Selecting recolors every tagged label, red for the given one and dark for the rest;
     * deselecting resets only the given label.
     */
    private void updateLeafTextViewState(TextView textView, boolean selected) {
        if (selected) {
            for (TextView view : mChildCategoryViews) {
                if (view.getTag() != null) {
                    view.setSelected(view == textView);
                    view.setTextColor(view == textView ?
                            ContextCompat.getColor(getContext(), R.color.color_lst_red) :
                            ContextCompat.getColor(getContext(), R.color.color_333333));
                }
            }
        } else {
            textView.setSelected(false);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        }
    }

    void setOnLeafCategoryClickedListener(Action2<String, Boolean> listener) {
        mOnLeafCategoryClickedListener = listener;
    }

    void setOnLeafCategoryExpandListener(Action2<Boolean, String> listener) {
        mOnLeafCategoryExpandListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }

        String categoryId = (String) v.getTag();
        boolean isSelected = v.isSelected();
        boolean selected = !isSelected;
        v.setSelected(selected);
        mSelectedView = selected ? v : null;

        // After a deselect with more than three children the grid reopens fully; a select
        // collapses it to the selected label's line.
        boolean expand = !selected && mChildCount > 3;

        if (mOnLeafCategoryClickedListener != null) {
            mOnLeafCategoryClickedListener.call((String) v.getTag(), selected);
        }

        CategoryTrackerNew.get().onLeafCategoryClicked(v, categoryId, selected);

        updateExpandState(expand);

        // Runs last, so the previously selected label's color and state are reset once the new
        // selection is known.
        if (!TextUtils.isEmpty(categoryId)) {
            if (v instanceof TextView) {
                updateLeafTextViewState((TextView) v, selected);
            }
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public boolean hasSelectedChild() {
        return mSelectedView != null;
    }
}
