/*
 * Builds styled text from a format string. It scans for ${n} placeholders, appending the plain
 * text between them in one style and each matching param in the highlight style. Every run goes
 * through append, which sets that run's own size and color spans.
 */
package com.alibaba.wireless.lst.turbox.ext.dinamic.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtil {
    /**
     * Only digits are matched inside the braces, so "${a}" or "${}" stays as literal text.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\d+)\\}");

    /**
     * The format with ${0}, ${1}... replaced by the params: the format's own text in fontSize (dp)
     * and fontColor, each param in highlightFontSize and highlightFontColor. A placeholder with no
     * param is left out. Null when format is empty.
     */
    public static SpannableStringBuilder textFormat(Context context, String format, String fontSize, String fontColor,
                                                    List<?> params, String highlightFontSize, String highlightFontColor) {
        if (TextUtils.isEmpty(format)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = PLACEHOLDER.matcher(format);
        // End of the previous placeholder, which is where the next plain run begins.
        int last = 0;
        while (matcher.find()) {
            append(builder, format.substring(last, matcher.start()), fontSize, fontColor);
            // A digit run too long for an int throws NumberFormatException here.
            int index = Integer.parseInt(matcher.group(1));
            // For "Total ${0} of ${1}" with params ["3"], the result is "Total " plain, "3"
            // highlighted, " of " plain; ${1} adds nothing and the empty tail is skipped.
            if (params != null && index < params.size() && params.get(index) != null) {
                append(builder, String.valueOf(params.get(index)), highlightFontSize, highlightFontColor);
            }
            last = matcher.end();
        }
        append(builder, format.substring(last), fontSize, fontColor);
        return builder;
    }

    /**
     * Empty runs are skipped, so adjacent placeholders or a placeholder at either end add no
     * zero-length spans.
     */
    private static void append(SpannableStringBuilder builder, String text, String size, String color) {
        if (text.isEmpty()) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        if (!TextUtils.isEmpty(size)) {
            // The size must be integer text in dp (the true flag), and the color must be in a form
            // Color.parseColor accepts; otherwise these calls throw.
            builder.setSpan(new AbsoluteSizeSpan(Integer.parseInt(size), true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(color)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
