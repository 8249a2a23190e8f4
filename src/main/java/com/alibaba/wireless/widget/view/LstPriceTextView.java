/*
 * Builds a price string with a leading yuan sign and gives the sign, whole part and decimals their
 * own absolute text sizes through spans.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A price "¥12.34": the yuan part in one text size, the sign and the decimals in another.
 */
public class LstPriceTextView extends AppCompatTextView {

    public LstPriceTextView(Context context) {
        super(context);
    }

    public LstPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes are cast to int and the dip flag is true, so they are density-independent pixels.
     * Example: "12.34" becomes "¥12.34" with the dot at index 3, so "¥" (0 to 1) and ".34" (3 to
     * 6) take otherSizeSp while "12" (1 to 3) takes integerSizeSp.
     */
    public void setPriceTextWithDot(String price, float integerSizeSp, float otherSizeSp) {
        if (price == null) {
            setText(null);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder("¥").append(price);
        int dot = text.toString().indexOf('.');
        // With no dot the whole part runs to the end, so "12" gives integerEnd 3, the length, and
        // no decimal span is set.
        int integerEnd = dot < 0 ? text.length() : dot;
        text.setSpan(new AbsoluteSizeSpan((int) otherSizeSp, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan((int) integerSizeSp, true), 1, integerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (integerEnd < text.length()) {
            text.setSpan(new AbsoluteSizeSpan((int) otherSizeSp, true), integerEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
