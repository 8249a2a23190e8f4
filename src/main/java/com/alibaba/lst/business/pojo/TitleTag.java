/*
 * Pairs a tag name with an image URL and flattens a tag list into its image URLs.
 */
package com.alibaba.lst.business.pojo;

import android.text.TextUtils;

import com.alibaba.wireless.collect.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

public class TitleTag {

    public String name;

    public String imageUrl;

    /**
     * 转换为只有listImage的版本
     */
    public static List<String> convertToListImageUrls(List<TitleTag> tags) {
        // Builds a new list every call and keeps input order. Empty input gives an empty list, and
        // null tags or tags with empty or null imageUrl are skipped, e.g. [a.png, null, ""] gives
        // [a.png].
        List<String> list = new LinkedList<>();
        if (!CollectionUtils.isEmpty(tags)){
            for (TitleTag t : tags) {
                if (t != null && !TextUtils.isEmpty(t.imageUrl)) {
                    list.add(t.imageUrl);
                }
            }
        }
        return list;
    }

}
