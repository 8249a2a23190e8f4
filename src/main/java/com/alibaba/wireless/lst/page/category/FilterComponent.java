/*
 * Drives a quick-filter bar of six text views for the selected leaf category. The bar holds up to
 * five values from one filter group, plus an optional "more filter" entry. attachTo must run
 * first, because it binds the views and the group that every other method touches. Category events
 * set the current leaf id and flags, and onFilterLoaded fills the views. updateVisibility shows
 * the bar only when a leaf is set, the leaf is not expanded and data has loaded.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.category.tracker.CategoryTrackerNew;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action3;

public class FilterComponent implements View.OnClickListener {

    /**
     * 最多5个筛选项, 另有一个视图可用作更多筛选按钮
     */
    private TextView[] mFilterViews;
    private Context mContext;
    private Action3<SNBusinessResult, SNBusinessResult.SNItem, Boolean> mFilterClickListener;
    private SNBusinessResult mSNBusinessResult;

    private String mLeafCategoryId;
    private boolean mLeafCategoryExpand = false;

    /**
     * Becomes true only after a load for a non-null leaf that also warrants the more entry, and is
     * cleared on every category change.
     */
    private boolean mHasDataLoaded;

    private View mFilterGroup;

    public FilterComponent attachTo(ViewGroup view) {
        mContext = view.getContext();

        mFilterGroup = view.findViewById(R.id.category_filter_group);
        mFilterViews = new TextView[]{
                (TextView) view.findViewById(R.id.category_filter_0),
                (TextView) view.findViewById(R.id.category_filter_1),
                (TextView) view.findViewById(R.id.category_filter_2),
                (TextView) view.findViewById(R.id.category_filter_3),
                (TextView) view.findViewById(R.id.category_filter_4),
                (TextView) view.findViewById(R.id.category_filter_5),
        };
        for (TextView textView : mFilterViews) {
            textView.setOnClickListener(this);
        }
        return this;
    }

    public void setWidth(int width) {
        // Fits three items per row by subtracting dpToPx(24) and dpToPx(16) from the width and
        // dividing by three. For example, a 1080 px width with those giving 72 and 48 px yields
        // 320 px per item. A zero or negative result leaves the layout params untouched.
        int itemWidth = (width - ScreenUtil.dpToPx(12 * 2) - ScreenUtil.dpToPx(8 * 2)) / 3;
        if (itemWidth > 0) {
            for (View child : mFilterViews) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                lp.width = itemWidth;
                child.setLayoutParams(lp);
            }
        }
    }

    public void setOnFilterClickLisener(Action3<SNBusinessResult, SNBusinessResult.SNItem, Boolean> listener) {
        mFilterClickListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns true when any non-category group has two or more values, or exactly one value that
     * is selected. A null or empty list, or a list of only category groups, gives false.
     */
    private boolean shouldShowFilterButton(List<SNBusinessResult> snBusinessResults) {
        if (CollectionUtils.sizeOf(snBusinessResults) == 0) {
            return false;
        }

        for (SNBusinessResult result : snBusinessResults) {
            if (result.isTypeCategory()) {
                continue;
            }

            // 品牌等，只要有两个或一个被选中，也需要显示
            if (CollectionUtils.sizeOf(result.getValues()) >= 2) {
                return true;
            }
            if (CollectionUtils.sizeOf(result.getValues()) == 1 &&
                    result.getValues().get(0).isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 加载前置筛选项
     */
    public void onFilterLoaded(SNBusinessResult filterData, String topCategoryId, List<SNBusinessResult> fullFilter) {
        String leafCategoryId = topCategoryId;
        // Drops results for any category other than the current leaf, so a response for a leaf the
        // user has left cannot overwrite the bar.
        if (!TextUtils.equals(leafCategoryId, mLeafCategoryId)) {
            return;
        }

        if (leafCategoryId != null) {
            mHasDataLoaded = true;
        }

        CategoryTrackerNew.get().onTopFilterExposed(filterData, leafCategoryId);
        mSNBusinessResult = filterData;

        ArrayList<SNBusinessResult.SNItem> values = filterData != null ? filterData.getValues() : null;
        // One view is kept back, so at most five values show; with eight values, only indexes 0 to
        // 4 are filled.
        int visibleFilterCount = Math.min(CollectionUtils.sizeOf(values), mFilterViews.length - 1);
        for (int i = 0; i < mFilterViews.length; i++) {
            if (i < visibleFilterCount) {
                mFilterViews[i].setVisibility(View.VISIBLE);
                mFilterViews[i].setBackgroundResource(R.drawable.category_filter_bg);
                mFilterViews[i].setText(values.get(i).getName());
                mFilterViews[i].setTag(values.get(i));
                setCategoryViewSelected(mFilterViews[i], values.get(i).isSelected());
            } else {
                mFilterViews[i].setVisibility(View.GONE);
                mFilterViews[i].setTag(null);
            }
        }
        if (shouldShowFilterButton(fullFilter)) {
            // The more entry follows a short row or takes the last slot. With two values it sits
            // at index 2; with four values it sits at index 5 and index 4 stays hidden.
            int moreIndex = visibleFilterCount < 3 ? 2 : 5;
            mFilterViews[moreIndex].setBackgroundResource(R.drawable.category_filter_more_bg);
            mFilterViews[moreIndex].setTextColor(ContextCompat.getColor(getContext(), R.color.category_more_filter));
            mFilterViews[moreIndex].setText("{lst-back}" + getContext().getString(R.string.common_more_filter));
            // The null tag is what makes onClick treat this view as the more entry.
            mFilterViews[moreIndex].setTag(null);
            mFilterViews[moreIndex].setVisibility(View.VISIBLE);
        } else {
            // Without a more entry the bar stays hidden, even when values were loaded.
            mHasDataLoaded = false;
        }

        updateVisibility(false);
    }

    @Override
    public void onClick(View v) {
        // 注意 v.isSelected() 跟当前筛选状态取反, 因为还没对 View 的选中状态做修改
        boolean selected = !v.isSelected();
        SNBusinessResult.SNItem clickItem = null;
        // An untagged view is the more entry: no item is toggled, the tracker gets a more event
        // and the listener receives a null item.
        if (v.getTag() != null) {
            clickItem = (SNBusinessResult.SNItem) v.getTag();
            clickItem.setSelected(selected);
            setCategoryViewSelected((TextView) v, selected);
        }

        if (clickItem != null) {
            CategoryTrackerNew.get().onTopFilterClicked(v, clickItem, mLeafCategoryId, selected);
        } else {
            CategoryTrackerNew.get().onTopFilterMore(mLeafCategoryId);
        }

        if (mFilterClickListener != null) {
            mFilterClickListener.call(mSNBusinessResult, clickItem, selected);
        }
    }

    private void setCategoryViewSelected(TextView view, boolean selected) {
        if (selected) {
            // Selection is single-choice among value views. The clicked view turns red and
            // selected, every other tagged view is cleared, and the untagged more entry keeps its
            // own colour.
            for (TextView textView : mFilterViews) {
                if (textView.getTag() != null) {
                    textView.setSelected(textView == view);
                    textView.setTextColor(textView == view ?
                            ContextCompat.getColor(getContext(), R.color.color_lst_red) :
                            ContextCompat.getColor(getContext(), R.color.color_333333));
                }
            }
        } else {
            view.setSelected(false);
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        }
    }

    public void onLeafCategoryExpand(Boolean isExpanded, String leafCategoryId) {
        Log.d(FilterComponent.class, "expand: " + String.valueOf(isExpanded) + "\nleafCategory: " + leafCategoryId + "\nmLeafCategoryId: " + mLeafCategoryId);
        if (!TextUtils.equals(mLeafCategoryId, leafCategoryId)) {
            return;
        }

        mLeafCategoryExpand = isExpanded;
        updateVisibility(true);
    }

    private void updateVisibility(boolean needAnimation) {
        if (mLeafCategoryId != null && !mLeafCategoryExpand && mHasDataLoaded) {
            // Fades in over 360 ms only on a change from hidden to visible with animation
            // requested; an already visible bar is left as it is.
            if (mFilterGroup.getVisibility() != View.VISIBLE) {

                mFilterGroup.setVisibility(View.VISIBLE);

                if (needAnimation) {
                    AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(360);
                    mFilterGroup.startAnimation(animation);
                }
            }
        } else {
            mFilterGroup.setVisibility(View.GONE);
        }
    }

    public void onTopCategoryChanged(CategoryContract.Model model) {
        mLeafCategoryId = null;
        mHasDataLoaded = false;
        updateVisibility(false);
    }

    public void onLeafCategorySelected(String topCategoryId, Boolean selected) {
        if (selected) {
            mLeafCategoryId = topCategoryId;
        } else {
            mLeafCategoryId = null;
        }
        // Any selection change marks data as not loaded, so the bar stays hidden until
        // onFilterLoaded runs for the new leaf.
        mHasDataLoaded = false;
        updateVisibility(false);
    }
}
