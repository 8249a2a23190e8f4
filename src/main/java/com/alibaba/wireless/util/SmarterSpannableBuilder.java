package com.alibaba.wireless.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds styled text piece by piece: each appended piece carries its own spans.
 */
public class SmarterSpannableBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SmarterSpannableBuilder append(CharSequence text, Object... spans) {
        if (text == null) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        if (spans != null) {
            for (Object span : spans) {
                if (span != null) {
                    builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return this;
    }

    public int length() {
        return builder.length();
    }

    /** A snapshot of the text so far, spans included; later appends do not change it. */
    public SpannableString build() {
        return new SpannableString(builder);
    }

    public void clear() {
        builder.clear();
        builder.clearSpans();
    }
}
