/*
 * Renders one predicted-price row: a hint, the price with a "/unit" suffix, an optional base-price
 * remark, and a strip of tags built from promotion activities. Every constructor inflates the
 * layout and looks up the child views, so `bind` can be called right after construction. The
 * multi-line flag is only pushed to the tags layout inside `bind`, so `setMultiLine` must be
 * called before `bind` to take effect. Each activity becomes a tag according to its scene, and
 * scenes with no matching case add no tag. The "more" indicator is hidden on every bind and
 * reappears only when the tags layout reports that tags were cut off.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.predict;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class PredictPriceView extends FrameLayout {

    /**
     * Resolved once, when the class loads, from the application resources. `getTagItem` compares
     * activity conditions against it.
     */
    private static final String YUAN = AppUtil.getApplication().getString(R.string.detail_yuan);

    private TextView mHintView;
    private TextView mPriceView;
    private TextView mUnitView;
    private TextView mRemarkView;
    private TagsLayout mTagsView;
    private View mMoreView;
    /**
     * Stored here and applied to the tags layout only when `bind` runs.
     */
    private boolean mIsMultiLine;

    public PredictPriceView(Context context) {
        super(context);
        initContentView();
    }

    public PredictPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentView();
    }

    public PredictPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView();
    }

    /**
     * Inflates with this view as the root, so the children are attached directly to this
     * `FrameLayout`. The view fields are usable only after this returns.
     */
    public void initContentView() {
        View view = inflate(getContext(), R.layout.layout_predict_price_view, this);

        mHintView = (TextView) view.findViewById(R.id.predict_price_hint);
        mPriceView = (TextView) view.findViewById(R.id.predict_price_value);
        mUnitView = (TextView) view.findViewById(R.id.predict_price_unit);
        mRemarkView = (TextView) view.findViewById(R.id.predict_price_remark);
        mTagsView = (TagsLayout) view.findViewById(R.id.predict_price_tags);
        mMoreView = view.findViewById(R.id.predict_price_tags_more);
    }

    public void setMultiLine(boolean isMultiLine) {
        mIsMultiLine = isMultiLine;
    }

    public void bind(String hint, String price, String unit,
            String basePrice, String baseUnit, List<PredictPriceModel.PredictPriceActivity> activityList) {
        mHintView.setText(hint);
        mPriceView.setText(price);
        // The unit is prefixed with a slash, so unit "box" is shown as "/box" next to the price.
        mUnitView.setText("/" + unit);

        // The remark is shown only when both base price and base unit are non-empty. The format
        // arguments are passed with the unit first, then the price.
        if (!TextUtils.isEmpty(basePrice) && !TextUtils.isEmpty(baseUnit)) {
            mRemarkView.setVisibility(VISIBLE);
            mRemarkView.setText(AppUtil.getApplication().getString(R.string.detail_predict_base_price_info, baseUnit, basePrice));
        } else {
            mRemarkView.setVisibility(GONE);
        }

        mTagsView.setMultiline(mIsMultiLine);
        // Reset on every bind so that a cut-off from an earlier bind does not leave the indicator
        // showing. Only the cut-off listener below makes it visible again.
        mMoreView.setVisibility(View.INVISIBLE);

        List<TagsLayout.ITagType> list = new ArrayList<>();
        for (PredictPriceModel.PredictPriceActivity activity : activityList) {
            TagsLayout.ITagType item = getTagItem(activity);
            if (item != null) {
                list.add(item);
            }
        }
        // The list is empty either when no activities were given or when every activity mapped to
        // no tag.
        if (CollectionUtils.isEmpty(list)) {
            mTagsView.setVisibility(View.GONE);
        } else {
            mTagsView.setVisibility(View.VISIBLE);
            // Registered before the tags are bound, so the "more" view becomes visible whenever
            // the tags layout reports that some tags did not fit.
            mTagsView.setCutOffListener(new TagsLayout.CutOffListener() {
                @Override
                public void onCutOff() {
                    mMoreView.setVisibility(VISIBLE);
                }
            });
            mTagsView.bind(list);
        }
    }

    /**
     * Maps an activity to a tag by its scene, filling the scene's string template with threshold,
     * condition and amount. A condition equal to YUAN is blanked, so that unit text is left out of
     * the tag. A scene matching no case leaves type and text null, and the two-argument overload
     * then returns null.
     */
    private static TagsLayout.ITagType getTagItem(PredictPriceModel.PredictPriceActivity activity) {
        String condition = activity.conditionType;
        if (YUAN.equals(condition)) {
            condition = "";
        }

        String type = null;
        String text = null;
        switch (activity.scene) {
            case "lstcoupon": {
                text = AppUtil.getApplication().getString(R.string.detail_predict_tag_coupon, activity.threshold, condition, activity.amount);
                // Only "lstcoupon" gets the coupon tag type; "lstmj" and "lstmf" share
                // "predict_activity" but use different templates.
                type = "predict_coupon";
                break;
            }
            case "lstmj": {
                text = AppUtil.getApplication().getString(R.string.detail_predict_tag_lstmj, activity.threshold, condition, activity.amount);
                type = "predict_activity";
                break;
            }
            case "lstmf": {
                text = AppUtil.getApplication().getString(R.string.detail_predict_tag_lstmf, activity.threshold, condition, activity.amount);
                type = "predict_activity";
                break;
            }
        }
        return getTagItem(type, text);
    }

    /**
     * Returns null when either the type or the name is empty, which makes `bind` skip the
     * activity.
     */
    private static TagsLayout.ITagType getTagItem(final String tagType, final String tagName) {
        if (TextUtils.isEmpty(tagType) || TextUtils.isEmpty(tagName)) {
            return null;
        }

        return new TagsLayout.ITagType() {
            @Override
            public String getTagType() {
                return tagType;
            }

            @Override
            public String getTagName() {
                return tagName;
            }

            @Override
            public TagsLayout.TagStyle getStyle() {
                return null;
            }
        };
    }
}
