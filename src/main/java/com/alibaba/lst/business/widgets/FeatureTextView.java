/*
 * Renders a product's name/value features as a single line of styled text that holds only as many
 * features as fit the width it is measured to. setFeatures stores the list and asks for layout,
 * and each onMeasure rebuilds the text from scratch. Features are appended one at a time and the
 * candidate is measured on a hidden, unparented TextView, and the loop stops at the first feature
 * that would overflow. The shared builder is cleared at the start of every measure pass, so text
 * never carries over from an earlier pass.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.util.List;

public class FeatureTextView extends AppCompatTextView {

    /**
     * Off-screen TextView used only to measure candidate text at its natural width; field
     * initializers run after the superclass constructor, so getContext() is already set here.
     */
    private TextView mMeasureTextView = new TextView(getContext());

    private final SmarterSpannableBuilder mSmarterSpannableBuilder;

    private List<Feature> mFeatures;

    public FeatureTextView(Context context) {
        this(context, null);
    }

    public FeatureTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The measuring view is given this text size so its widths can be compared with the width
        // available to this view.
        mMeasureTextView.setTextSize(UIUtils.sp(getContext(), 11));
        mSmarterSpannableBuilder = new SmarterSpannableBuilder();
        mMeasureTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The list is only read during measurement, so requestLayout is what makes a new list show up.
     */
    public void setFeatures(List<Feature> features) {
        mFeatures = features;
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken whatever the spec mode, and it is the limit each candidate width is
        // compared against.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mSmarterSpannableBuilder.clear();
        SpannableString spannableString = null;
        // A feature with an empty name or value adds no text, and no separator is appended for it.
        for (int i = 0; i < CollectionUtils.sizeOf(mFeatures); i++) {
            Feature feature = mFeatures.get(i);
            if (TextUtils.isEmpty(feature.name) || TextUtils.isEmpty(feature.value)) {
                continue;
            }
            // A separator goes in only after a feature that already fit, so the text never starts
            // with one.
            if (spannableString != null) {
                mSmarterSpannableBuilder.append("  |  ", new TextAppearanceSpan(getContext(), R.style.Text11_Color9));
            }

            mSmarterSpannableBuilder.append(feature.name + "：", new TextAppearanceSpan(getContext(), R.style.Text11_Color9));
            mSmarterSpannableBuilder.append(" " + feature.value, new TextAppearanceSpan(getContext(), R.style.Text11_Color3));

            // Builds the text so far, including the feature just added, so its full width can be
            // tested.
            SpannableString candidateText = mSmarterSpannableBuilder.build();
            mMeasureTextView.setText(candidateText);
            mMeasureTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Example: with width 200, if "A" measures 150 it is kept; if adding "B" makes it 230
            // the loop stops and only "A" is shown. If the first valid feature already overflows,
            // the text stays null and nothing is shown.
            if (mMeasureTextView.getMeasuredWidth() > width) {
                break;
            }
            // Only text that passed the width check is kept as the text to display.
            spannableString = mSmarterSpannableBuilder.build();
        }
        // The text has to be set before super.onMeasure so the view measures the text it will
        // show.
        setText(spannableString);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
