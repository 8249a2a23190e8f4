/*
 * Renames some tag type strings in place so that "BRANDCOUPON" becomes "coupon" and "ORDER_REBATE"
 * or "lstbmlj" become "promotion". Only tags that are TagsLayout.AbstractTagType instances are
 * changed; others are left as they are.
 */
package com.alibaba.lst.business.widgets;

import android.text.TextUtils;

import com.alibaba.wireless.collect.CollectionUtils;

import java.util.List;

public class TagsConvertUtil {

    public static void convertTagsType(TagsLayout.ITagType tag) {
        if (tag instanceof TagsLayout.AbstractTagType) {
            // The checks run one after another, but no new value matches a later source value, so
            // each tag is renamed at most once.
            if (TextUtils.equals("BRANDCOUPON", tag.getTagType())) {
                ((TagsLayout.AbstractTagType) tag).setTagType("coupon");
            }

            if (TextUtils.equals("ORDER_REBATE", tag.getTagType())) {
                ((TagsLayout.AbstractTagType) tag).setTagType("promotion");
            }

            if (TextUtils.equals("lstbmlj", tag.getTagType())) {
                ((TagsLayout.AbstractTagType) tag).setTagType("promotion");
            }
        }
    }

    public static void convertListTagsType(List<? extends TagsLayout.ITagType> tags) {
        // A null or empty list returns here without doing anything.
        if (CollectionUtils.isEmpty(tags)) return;

        for (TagsLayout.ITagType tag : tags) {
            convertTagsType(tag);
        }
    }
}
