/*
 * Builds styled text from a template with ${key} placeholders. Plain parts get one style, and each
 * placeholder is replaced by its value from a map in a highlight style. format uses fixed style
 * resources, while formatWithStyle takes both style ids from the caller. Both append into the one
 * SmarterSpannableBuilder created with the instance and return its build() result.
 */
package com.alibaba.lst.business.formatter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本格式化，用于重点标红(目前接口返回为${****})
 *
 */
public class RichTextFormatter {

    /**
     * Captures the key between ${ and the first }: "${price}" gives group 1 "price", and "${}"
     * gives an empty key.
     */
    private static final String TEXT_FORMAT_PATTERN = "\\$\\{([^\\}]*)\\}";
    private final Context mContext;

    private SmarterSpannableBuilder mSmarterSpannableBuilder;

    public RichTextFormatter(Context context) {
        mContext = context;
        mSmarterSpannableBuilder = new SmarterSpannableBuilder();
    }

    public CharSequence format(String text, HashMap<String, String> data) {
        // Null or empty text returns null without touching the builder.
        if (TextUtils.isEmpty(text))
            return null;
        Pattern CAL_VALUE_PATTERN = Pattern.compile(TEXT_FORMAT_PATTERN);
        boolean hasSpecial = false;
        // Each pass handles the first placeholder in the remaining text and then cuts the text
        // after it. For example, "a${x}b" with x=1 appends "a" and "1", and the next pass appends
        // "b".
        do {
            Matcher matcher = CAL_VALUE_PATTERN.matcher(text);
            if (matcher.find()) {
                hasSpecial = true;
            } else {
                hasSpecial = false;
                // With no placeholder left, the rest is appended in the plain style and the loop
                // ends.
                mSmarterSpannableBuilder.append(text, new TextAppearanceSpan(mContext, R.style.Text14_Color6));
                text=null;
                break;

            }

            if (hasSpecial) {
                mSmarterSpannableBuilder.append(text.substring(0, matcher.start()), new TextAppearanceSpan(mContext, R.style.Text14_Color6));

                // A null map or a key missing from it drops the placeholder from the output
                // entirely.
                if (data != null && data.containsKey(matcher.group(1))) {
                    mSmarterSpannableBuilder.append(data.get(matcher.group(1)), new TextAppearanceSpan(mContext,R.style.Text14_color_FF5000));
                }

                // A placeholder at the very end leaves no text, which also ends the loop.
                if (matcher.end() < text.length()) {
                    text = text.substring(matcher.end(), text.length());
                } else {
                    text = null;
                }
            }
        } while (hasSpecial && !TextUtils.isEmpty(text));
        return mSmarterSpannableBuilder.build();
    }

    /**
     * Follows the same steps as format, but textColor and highlightColor are passed to
     * TextAppearanceSpan as style resource ids, not color values.
     */
    public CharSequence formatWithStyle(String text, HashMap<String, String> data,int textColor,int highlightColor) {
        if (TextUtils.isEmpty(text))
            return null;
        Pattern CAL_VALUE_PATTERN = Pattern.compile(TEXT_FORMAT_PATTERN);
        boolean hasSpecial = false;
        do {
            Matcher matcher = CAL_VALUE_PATTERN.matcher(text);
            if (matcher.find()) {
                hasSpecial = true;
            } else {
                hasSpecial = false;
                mSmarterSpannableBuilder.append(text, new TextAppearanceSpan(mContext, textColor));
                text=null;
                break;
            }

            if (hasSpecial) {
                mSmarterSpannableBuilder.append(text.substring(0, matcher.start()), new TextAppearanceSpan(mContext, textColor));

                if (data != null && data.containsKey(matcher.group(1))) {
                    mSmarterSpannableBuilder.append(data.get(matcher.group(1)), new TextAppearanceSpan(mContext,highlightColor));
                }

                if (matcher.end() < text.length()) {
                    text = text.substring(matcher.end(), text.length());
                } else {
                    text = null;
                }
            }
        } while (hasSpecial && !TextUtils.isEmpty(text));
        return mSmarterSpannableBuilder.build();
    }
}
