package com.alibaba.wireless.mmc.mmc_dx.parser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * span(text, color, sizeDp, bold): the text styled with a colour (#rrggbb), a size in dp and weight.
 */
public class DXDataParserSpan extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        SpannableString span = new SpannableString(text(arg(args, 0)));
        int end = span.length();
        try {
            if (arg(args, 1) != null) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor(text(arg(args, 1)))), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ignore) {
            // a bad colour leaves the text uncoloured
        }
        try {
            if (arg(args, 2) != null) {
                span.setSpan(new AbsoluteSizeSpan(Integer.parseInt(text(arg(args, 2)).trim()), true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ignore) {
            // a bad size leaves the text size as is
        }
        if (Boolean.parseBoolean(text(arg(args, 3)))) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
