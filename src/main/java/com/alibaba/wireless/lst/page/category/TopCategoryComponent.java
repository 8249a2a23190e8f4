/*
 * Builds the column of top-level category tabs and tracks which tab is selected. attachTo() must
 * run before onCategoryLoaded(). Each load rebuilds every tab and selects the first one, so the
 * listener fires once during loading if it was set beforehand. Selecting a tab restyles the old
 * and new tabs, reports the click to the tracker and passes the tab's model to the listener. Each
 * tab's model travels in its view tag.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.category.tracker.CategoryTrackerNew;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.StringUtil;

import java.util.List;

import rx.functions.Action1;

public class TopCategoryComponent {

    private Context mContext;

    private ViewGroup mTopCategoryGroup;
    private TextView mCurrentTopCategoryView;
    /**
     * Loaded once and shared. Only one tab shows it at a time, because the previous tab's
     * drawables are cleared first.
     */
    private Drawable mCurrentIndicator;

    private Action1<CategoryContract.Model> mOnTopCategorySelectedListener;

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public TopCategoryComponent attachTo(ViewGroup topCategoryGroup) {
        mContext = topCategoryGroup.getContext();
        mTopCategoryGroup = topCategoryGroup;
        return this;
    }

    public void setOnTopCategoryChangedListener(Action1<CategoryContract.Model> listener) {
        mOnTopCategorySelectedListener = listener;
    }

    /**
     * Empty or null data returns early and leaves the current tabs and selection untouched.
     */
    public void onCategoryLoaded(List<CategoryContract.Model> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        if (mTopCategoryGroup != null) {
            mTopCategoryGroup.removeAllViews();
        }
        // Resetting to null makes createTopCategoryView select the first new tab.
        mCurrentTopCategoryView = null;

        for (CategoryContract.Model model : data) {
            createTopCategoryView(model);
        }
    }

    /**
     * Tapping the tab that is already selected runs the same steps again and calls the listener
     * again.
     */
    private void selectTopCategory(TextView topCategory) {
        if (mCurrentTopCategoryView != null) {
            mCurrentTopCategoryView.setCompoundDrawables(null, null, null, null);
            mCurrentTopCategoryView.setBackgroundDrawable(null);
            mCurrentTopCategoryView.setBackgroundColor(0);
            mCurrentTopCategoryView.setTextColor(getResources().getColor(R.color.category_text_normal));
        }

        if (mCurrentIndicator == null) {
            mCurrentIndicator = getResources().getDrawable(R.drawable.rect_indicator);
        }

        if (mCurrentIndicator != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to 2dp by 42dp
            // to match the tab height.
            mCurrentIndicator.setBounds(0, 0, ScreenUtil.dpToPx(2), ScreenUtil.dpToPx(42));
            topCategory.setCompoundDrawables(mCurrentIndicator, null, null, null);
            topCategory.setTextColor(getResources().getColor(R.color.hl_text));
        }

        topCategory.setBackgroundColor(getResources().getColor(R.color.background_white));

        mCurrentTopCategoryView = topCategory;

        CategoryTrackerNew.get().onTopCategoryClicked(topCategory, (CategoryContract.Model) topCategory.getTag());

        if (mOnTopCategorySelectedListener != null) {
            // The model comes from the view tag set in createTopCategoryView.
            mOnTopCategorySelectedListener.call((CategoryContract.Model) mCurrentTopCategoryView.getTag());
        }
    }

    /**
     * Wraps each tab in a FrameLayout so that an optional badge can overlap its top-right corner.
     */
    private void createTopCategoryView(CategoryContract.Model model) {
        FrameLayout root = new FrameLayout(getContext());

        TextView topCategory = new TextView(getContext());
        topCategory.setText(model.name);
        topCategory.setTextColor(getResources().getColor(R.color.color_1_level_normal));
        topCategory.setMaxLines(1);
        topCategory.setTextSize(14);
        // Exposure is reported once per tab, when the tab is created.
        CategoryTrackerNew.get().onTopCategoryExposed(topCategory, model);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
        topCategory.setLayoutParams(lp);
        topCategory.setGravity(Gravity.CENTER);
        topCategory.setTag(model);
        root.addView(topCategory);

        if (!StringUtil.isBlank(model.badgeUrl)) {
            // Badge image in the top-right corner
            LstImageView view = new LstImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setAdjustViewBounds(true);
            view.setImageUrl(model.badgeUrl);
            // The badge is 12dp tall, its width follows the image, and it is inset 3dp from the
            // top and 6dp from the right.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(12));
            flp.gravity = Gravity.RIGHT | Gravity.TOP;
            flp.topMargin = ScreenUtil.dpToPx(3);
            flp.rightMargin = ScreenUtil.dpToPx(6);
            root.addView(view, flp);
        }

        mTopCategoryGroup.addView(root);

        // Only the first tab of a load gets here with no selection, so it becomes the selected
        // tab.
        if (mCurrentTopCategoryView == null) {
            selectTopCategory(topCategory);
        }

        topCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTopCategory((TextView) v);
            }
        });
    }
}
