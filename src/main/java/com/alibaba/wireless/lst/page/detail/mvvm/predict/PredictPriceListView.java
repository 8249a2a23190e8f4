/*
 * A FrameLayout that shows one predicted-price row: a hint, a price with its unit, an optional
 * base-unit remark and an optional list of promotion activities. All three constructors inflate
 * the same layout into the view through initContentView. Callers then fill it with bind. The
 * activity rows are made by a LayoutBinder with a factory that inflates one row per item.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.predict;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryActivityBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryPromotionActivityViewModel;
import com.alibaba.wireless.util.AppUtil;

import java.util.List;

import rx.functions.Func0;

/**
 * 到手价条目View
 *
 */

public class PredictPriceListView extends FrameLayout {

    /**
     * mActivitiesParentView is the group that is shown or hidden and tinted. mActivitiesView is
     * the inner container that the binder fills with rows.
     */
    private LayoutBinder<SummaryActivityBinder, SummaryPromotionActivityViewModel> mActivitiesBinder;
    private LinearLayout mActivitiesView, mActivitiesParentView;
    private TextView mHintView, mPriceView, mUnitView, mRemarkView;

    public PredictPriceListView(@NonNull Context context) {
        super(context);
        initContentView();
    }

    public PredictPriceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContentView();
    }

    public PredictPriceListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView();
    }

    public void initContentView() {
        // Inflating with this as root adds the layout as a child of the view, so the views are
        // searched from the returned content.
        View contentView = inflate(getContext(), R.layout.layout_predict_price_list_view, this);
        mHintView = (TextView) contentView.findViewById(R.id.predict_price_hint);
        mPriceView = (TextView) contentView.findViewById(R.id.predict_price_value);
        mUnitView = (TextView) contentView.findViewById(R.id.predict_price_unit);
        mRemarkView = (TextView) contentView.findViewById(R.id.predict_price_remark);
        mActivitiesParentView = (LinearLayout) contentView.findViewById(R.id.predict_price_floor_activities_group);
        mActivitiesView = (LinearLayout) contentView.findViewById(R.id.predict_price_floor_activities);
        mActivitiesBinder = new LayoutBinder<>(mActivitiesView);
    }

    public void bind(String hint, String predictPrice, String quantity, String basePredictPrice,
                     String baseQuantity, List<SummaryPromotionActivityViewModel> activities, String activityBgFlag) {
        mHintView.setText(hint);
        mPriceView.setText(predictPrice);
        // The unit is prefixed with a slash: a quantity of "box" shows "/box".
        mUnitView.setText("/" + quantity);
        // The remark needs both a base price and a base quantity. The string resource gets the
        // quantity first and the price second.
        if (!TextUtils.isEmpty(basePredictPrice) && !TextUtils.isEmpty(baseQuantity)) {
            mRemarkView.setVisibility(VISIBLE);
            mRemarkView.setText(AppUtil.getApplication().getString(R.string.detail_predict_base_price_info, baseQuantity, basePredictPrice));
        } else {
            mRemarkView.setVisibility(GONE);
        }
        bindActivitiesView(activities, activityBgFlag);
    }

    private void bindActivitiesView(List<SummaryPromotionActivityViewModel> activities, String activityBgFlag) {
        int size = CollectionUtils.sizeOf(activities);
        // An empty list hides the whole group and does not call the binder, so any earlier rows
        // stay in place, hidden.
        if (size == 0) {
            mActivitiesParentView.setVisibility(GONE);
        } else {
            mActivitiesParentView.setVisibility(VISIBLE);
            // Only whether activityBgFlag is empty matters. Empty gives the gray background, and
            // any other value gives white.
            if (TextUtils.isEmpty(activityBgFlag)) {
                mActivitiesParentView.setBackgroundColor(ContextCompat.getColor(mActivitiesParentView.getContext(), R.color.detail_predict_gray_bg));
            } else {
                mActivitiesParentView.setBackgroundColor(ContextCompat.getColor(mActivitiesParentView.getContext(), R.color.white));
            }
            mActivitiesBinder.bind(new Func0<SummaryActivityBinder>() {
                @Override
                public SummaryActivityBinder call() {
                    // Each row is inflated with the group as parent but not attached, so its XML
                    // layout params are resolved; the binder then places it in the inner
                    // container.
                    RelativeLayout view = (RelativeLayout) LayoutInflater.from(mActivitiesParentView.getContext())
                            .inflate(R.layout.layout_promotion_activity_summary, mActivitiesParentView, false);
                    return new SummaryActivityBinder(view);
                }
            }, activities);
        }
    }

}
