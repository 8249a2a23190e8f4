/*
 * A text field whose input can be capped at a given number of characters.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field with a length limit.
 */
public class ClearEditText extends AppCompatEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces every filter already set on the field with one length filter, so text beyond
     * maxLength is cut off as it is typed or set.
     */
    public void setMaxInputLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
