/*
 * Builds display text for a suggestion. Each case-insensitive occurrence of the search key, found
 * scanning left to right, is coloured grey, and the rest of the text is black.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.text.style.ForegroundColorSpan;

import com.alibaba.wireless.lst.common.utils.Preconditions;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

public class MatchTextSpannable {

    /**
     * Opaque grey for matched runs and opaque black for the rest, in ARGB.
     */
    public final static int MATCH_COLOR = 0xFF999999;
    public final static int UNMATCH_COLOR = 0xFF000000;

    /**
     * 获取被匹配的文字的前景色显示
     *
     * @param key      搜索关键词
     * @param dataText 数据里面的feed
     * @return SmarterSpannableBuilder
     */
    public static SmarterSpannableBuilder getMatchedString(String key, String dataText) {
        Preconditions.checkNotNull(new Object[]{key, dataText});
        SmarterSpannableBuilder smarterSpannableBuilder = new SmarterSpannableBuilder();
        int start = 0;
        int end = 0;
        String lowerKey = key.toLowerCase();
        ForegroundColorSpan matchedSpan = new ForegroundColorSpan(MATCH_COLOR);
        ForegroundColorSpan unMatchedSpan = new ForegroundColorSpan(UNMATCH_COLOR);
        // Each pass appends one run and moves start past it. Example: key "ab" with text "xAbyab"
        // gives the runs x, ab, y, ab. Matched runs use the key's own text, so "Ab" is shown as
        // "ab".
        while (start < dataText.length()) {
            String s = dataText.toLowerCase();
            int loc = s.substring(start).indexOf(lowerKey);
            //当key在当前位置的时候，以匹配色插入关键词
            if (loc == 0) {
                smarterSpannableBuilder.append(key, matchedSpan);
                //插入关键词完毕，跳过关键词位置，最初到下一个关键词的文字区域
                start = start + key.length();
            } else {
                //当关键词出现在所搜索的文字中间，或者到了文字最末端
                if (loc > 0) {    //中间
                    end = start + loc;
                } else {                    //如果没匹配到,即末端
                    // With no further match, the rest of the text becomes one last unmatched run.
                    end = dataText.length();
                }
                smarterSpannableBuilder.append(dataText.substring(start, end),
                        unMatchedSpan);
                //开启下次循环
                start = end;
            }
        }
        return smarterSpannableBuilder;
    }
}
