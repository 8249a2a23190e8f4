/*
 * Fluent styled-text builder: append records where the new piece starts, and each set* call spans
 * from there to the current end, so calls chain as append(...).setBold().setForegroundColor(...).
 */
package com.alibaba.wireless.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text: each set* call styles the piece appended last.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    private SpanUtils span(Object span) {
        // Example: after append("ab") then append("cd"), start is 2 and length 4, so the span
        // covers only "cd".
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setFontSize(int px) {
        return span(new AbsoluteSizeSpan(px));
    }

    public SpanUtils setBold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpannableStringBuilder create() {
        // The live builder is returned, not a copy.
        return builder;
    }
}
