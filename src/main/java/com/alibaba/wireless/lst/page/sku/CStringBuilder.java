/*
 * A spannable builder that appends text, spans exactly the appended range, and returns itself for
 * chaining.
 */
package com.alibaba.wireless.lst.page.sku;

import android.text.SpannableStringBuilder;

public class CStringBuilder extends SpannableStringBuilder {
    public CStringBuilder appendWithSpan(CharSequence content, Object what, int flag) {
        // For example, with length 3, appending "ab" gives a span from 3 to 5.
        int start = length();
        append(content);
        int end = length();
        setSpan(what, start, end, flag);
        return this;
    }
}
