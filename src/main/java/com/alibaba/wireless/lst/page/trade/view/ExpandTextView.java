/*
 * A vertical layout holding a right-aligned feedback text and an arrow row below it, which folds
 * text longer than two lines. The expanded or collapsed flag lives in the bound ChildViewModel,
 * not in the view, so the state survives rebinding. `updateView` measures the text at a fixed
 * width to count its lines before layout, then sets max lines, the arrow image and the arrow row's
 * height. Clicks on the arrow row flip the model flag and apply the same two states.
 */
package com.alibaba.wireless.lst.page.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.items.AddFeedbackItem;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    // 默认的最大行数
    private static final int MAX_LINE = 2;
    /**
     * Holds the mExpand flag that both `onClick` and `updateView` read and write, so two views
     * bound to the same model share one state.
     */
    private AddFeedbackItem.ChildViewModel mModel;
    private TextView mTextView;
    private ImageView mImageView;
    private LinearLayout mSubLayout;

    /**
     * Requires a non-null model with a non-null order model, since the text is read before
     * updateView runs.
     */
    public void setModel(AddFeedbackItem.ChildViewModel model) {
        mModel = model;
        mTextView.setText(mModel.mWarehouseOrderModel.buyerFeedback);
        updateView();
    }

    public ExpandTextView(Context context) {
        super(context);
        initViews(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        //父组件 TextView;
        mTextView = new TextView(getContext());
        mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.feedback_text_color));
        // The 50 dp left padding matches the 50 dp subtracted from the screen width in updateView.
        mTextView.setPadding(dp2px(50), 0, 0, 0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.RIGHT);
        addView(mTextView);

        //子父视图 LinearLayout
        mSubLayout = new LinearLayout(getContext());
        mSubLayout.setOrientation(VERTICAL);
        mSubLayout.setGravity(Gravity.CENTER);
        LayoutParams subLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(12));
        addView(mSubLayout, subLayoutParams);

        mImageView = new ImageView(mSubLayout.getContext());
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(14), ScreenUtil.dpToPx(14));
        mSubLayout.addView(mImageView, imageViewParams);

        mSubLayout.setVisibility(View.INVISIBLE);
        mSubLayout.setOnClickListener(this);
        // At this point the text is still empty, so it fits within MAX_LINE and the branch that
        // reads the still-null mModel is not taken.
        updateView();
    }

    @Override
    public void onClick(View v) {
        int lineCount = mTextView.getLineCount();
        // Text that fits in two lines ignores taps, and its arrow row is invisible anyway.
        if (lineCount > MAX_LINE) {
            mModel.mExpand = !mModel.mExpand;
            if (mModel.mExpand) {
                mTextView.setMaxLines(Integer.MAX_VALUE);
                mImageView.setBackgroundResource(R.drawable.orderdetail_arrow_up);
            } else {
                mTextView.setMaxLines(MAX_LINE);
                mImageView.setBackgroundResource(R.drawable.orderdetail_arrow_down);
            }
        }
    }

    private void updateView() {

        // Measuring at an exact width of screen width minus 50 dp gives a line count before the
        // view has been laid out. That count is what decides whether the arrow is needed.
        int maxWidth = UIUtils.screenWidth(AppUtil.getApplication()) - UIUtils.dp(AppUtil.getApplication(), 50);
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        mTextView.measure(newWidthMeasureSpec, LayoutParams.WRAP_CONTENT);
        int lineCount = mTextView.getLineCount();
        if (lineCount > MAX_LINE) {
            if (mModel.mExpand) {
                mTextView.setMaxLines(Integer.MAX_VALUE);
                mImageView.setBackgroundResource(R.drawable.orderdetail_arrow_up);
            } else {
                mTextView.setMaxLines(MAX_LINE);
                mImageView.setBackgroundResource(R.drawable.orderdetail_arrow_down);
            }
            ViewGroup.LayoutParams linearParams = mSubLayout.getLayoutParams();
            // A foldable text gets a 25 dp row to show the arrow, while a short text keeps only a
            // 12 dp invisible spacer.
            linearParams.height = dp2px(25);
            mSubLayout.setLayoutParams(linearParams);
            mSubLayout.setVisibility(View.VISIBLE);
        } else {
            mTextView.setMaxLines(Integer.MAX_VALUE);
            ViewGroup.LayoutParams linearParams = mSubLayout.getLayoutParams();
            linearParams.height = dp2px(12);
            mSubLayout.setLayoutParams(linearParams);
            mSubLayout.setVisibility(View.INVISIBLE);
        }
    }

    private int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, at density 2.75, 12 dp → 33.5 → 33 px and 25
        // dp → 69.25 → 69 px.
        return (int) (density * dp + 0.5);
    }
}
