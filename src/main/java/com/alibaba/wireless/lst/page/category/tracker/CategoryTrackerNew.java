/*
 * Sends exposure and click analytics events for the classification page through LstTracker
 * builders. It covers top and leaf categories, the brand filter bar, and the more-filter panel of
 * brands and features. Every event uses PAGE, and click events carry an spm built from SPM_AB, the
 * arg1 name and an id. Brand ids pass through transformBrand, which turns colons into underscores.
 * Only onMoreFilterExposed sends its events off the calling thread.
 */
package com.alibaba.wireless.lst.page.category.tracker;

import android.view.View;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.lst.page.category.CategoryContract;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.events.FeatureExpandEvent;
import com.alibaba.wireless.lst.page.search.result.events.FeatureFilterEvent;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.ArrayList;
import java.util.List;

public class CategoryTrackerNew {

    public static final String PAGE = "Page_LSTClassification";
    public static final String SPM_AB = "a21b01.8271219";
    private static CategoryTrackerNew sInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CategoryTrackerNew get() {
        if (sInstance == null) {
            sInstance = new CategoryTrackerNew();
        }
        return sInstance;
    }

    // top category 顶级类目
    // 曝光
    public void onTopCategoryExposed(View view, CategoryContract.Model model) {
        if (model == null) {
            return;
        }
        // objs is the category id followed by ".1.1", so id 100 gives "100.1.1".
        LstTracker
                .newExposeEvent(PAGE)
                .context(view)
                .property("obj_type", "category")
                .property("objs", model.id + ".1.1")
                .arg1("primary_cate_bg")
                .send();
    }

    // 点击
    public void onTopCategoryClicked(View view, CategoryContract.Model model) {
        if (model == null) {
            return;
        }
        LstTracker
                .newClickEvent(PAGE)
                .context(view)
                .arg1("primary_cate")
                .spm(SPM_AB + ".primary_cate." + model.id)
                .property("categoryId", model.id)
                .send();
    }

    // leaf category 叶子节点，每个顶级类目的直接子节点
    // 曝光
    public void onLeafCategoryExposed(View view, final CategoryContract.Model model, int position) {
        if (model == null) {
            return;
        }
        // The position is zero-based and is sent one-based, so id 7 at position 2 gives objs
        // "7.1.3".
        LstTracker
                .newExposeEvent(PAGE)
                .context(view)
                .arg1("secondary_cate_bg")
                .property("obj_type", "category")
                .property("objs", model.id + ".1." + (position + 1))
                .send();
    }

    // 点击
    public void onLeafCategoryClicked(View view, String categoryId, boolean isChecked) {
        // isChecked chooses the arg1 name, which also becomes part of the spm. Category 42
        // selected gives "a21b01.8271219.secondary_cate_sel.42". The categoryId is not checked,
        // and a null id appears as the text "null".
        String arg1 = isChecked ? "secondary_cate_sel" : "secondary_cate_unsel";
        LstTracker
                .newClickEvent(PAGE)
                .context(view)
                .arg1(arg1)
                .spm(SPM_AB + "." + arg1 + "." + categoryId)
                .property("categoryId", categoryId)
                .send();
    }

    // more primary cate
    // 点击
    public void onPrimaryCateExpand(View view, CategoryContract.Model model) {
        if (model == null) {
            return;
        }
        LstTracker
                .newClickEvent(PAGE)
                .context(view)
                .arg1("primary_cate_expand")
                .spm(SPM_AB + ".primary_cate_expand." + model.id)
                .property("categoryId", model.id)
                .send();
    }

    public static String transformBrand(String brandId) {
        // For example, "brand:123" becomes "brand_123", and null is returned unchanged.
        return brandId != null ? brandId.replace(":", "_") : brandId;
    }

    // top filter
    // 曝光
    public void onTopFilterExposed(SNBusinessResult businessResult, String categoryId) {
        if (businessResult == null || categoryId == null) {
            return;
        }
        ArrayList<SNBusinessResult.SNItem> values = businessResult.getValues();
        // Sends one exposure event per brand value in the filter bar, each tagged with the given
        // category.
        for (int i = 0; i < CollectionUtils.sizeOf(values); i++) {
            LstTracker
                    .newExposeEvent(PAGE)
                    .arg1("top_filter_bg")
                    .property("obj_type", "brand")
                    .property("id", transformBrand(values.get(i).getId()))
                    .property("categoryId", categoryId)
                    .send();
        }
    }

    // 点击
    public void onTopFilterClicked(View view, SNBusinessResult.SNItem item, String categoryId, boolean isChecked) {
        if (item == null) {
            return;
        }
        String brandId = transformBrand(item.getId());
        String arg1 = isChecked ? "top_filter_sel" : "top_filter_unsel";
        LstTracker
                .newClickEvent(PAGE)
                .context(view)
                .arg1(arg1)
                .spm(SPM_AB + "." + arg1 + "." + brandId)
                .property("type", "brand")
                .property("fvid", brandId)
                .property("categoryId", categoryId)
                .send();
    }

    // more top filter
    // 点击
    public void onTopFilterMore(String categoryId) {
        if (categoryId == null) {
            return;
        }
        LstTracker
                .newClickEvent(PAGE)
                .arg1("top_filter_more")
                .spm(SPM_AB + ".top_filter_more." + categoryId)
                .property("categoryId", categoryId)
                .send();
    }

    // more filter: include brand and feature
    // 曝光
    public void onMoreFilterExposed(final List<SNBusinessResult> filters, final String leafCategoryId) {
        // Runs on a background pool because it sends one event for every item in every filter
        // group. objs uses the item's one-based position within its group, so the third item with
        // id "a:b" gives "a_b.1.3". Null items send nothing, but they still count toward the
        // positions of the items after them.
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < CollectionUtils.sizeOf(filters); i++) {
                    SNBusinessResult result = filters.get(i);
                    for (int j = 0; j < CollectionUtils.sizeOf(result.getValues()); j++) {
                        SNBusinessResult.SNItem item = result.getValues().get(j);
                        if (item != null) {
                            LstTracker
                                    .newExposeEvent(PAGE)
                                    .arg1("more_filter_bg")
                                    .property("obj_type", result.isTypeBrand() ? "brand" : "feature")
                                    .property("objs", transformBrand(item.getId()) + ".1." + (j + 1))
                                    .property("categoryId", leafCategoryId)
                                    .send();
                        }
                    }
                }
            }
        });
    }

    // 点击
    public void onMoreFilterClicked(FeatureFilterEvent event, String categoryId) {
        if (event == null) {
            return;
        }
        // A group and an item together mean a single value was toggled, and the event is typed
        // brand or feature by its group. Otherwise the event is a reset, or a confirm when the
        // item's type is "confirm".
        if (event.snBusinessResult != null && event.snItem != null) {
            String arg1 = event.snItem.isSelected() ? "more_filter_sel" : "more_filter_unsel";
            String type = event.snBusinessResult.isTypeBrand() ? "brand" : "feature";
            // The same transformed id is used both in the spm and as fvid.
            String fvid = transformBrand(event.snItem.getId());
            LstTracker
                    .newClickEvent(PAGE)
                    .arg1(arg1)
                    .spm(SPM_AB + "." + arg1 + "." + fvid)
                    .property("fvid", fvid)
                    .property("type", type)
                    .property("categoryId", categoryId)
                    .send();
        } else {
            String arg1 = "more_filter_reset";
            if (event.snItem != null && "confirm".equals(event.snItem.type)) {
                arg1 = "more_filter_comfirm";
            }
            LstTracker
                    .newClickEvent(PAGE)
                    .arg1(arg1)
                    .spm(SPM_AB + "." + arg1 + "." + categoryId)
                    .property("categoryId", categoryId)
                    .send();
        }
    }

    // 展开/收起
    public void onMoreFilterExpand(FeatureExpandEvent event, String categoryId) {
        if (event == null || categoryId == null) {
            return;
        }
        // The type comes from the expanded group, and groupId comes from that group's title id.
        String type = event.snBusinessResult.isTypeBrand() ? "brand" : "feature";
        // expand chooses between the expand and collapse event names.
        String arg1 = event.expand ? "more_filter_expand" : "more_filter_collapse";
        LstTracker
                .newClickEvent(PAGE)
                .arg1(arg1)
                .spm(SPM_AB + "." + arg1 + "." + categoryId)
                .property("categoryId", categoryId)
                .property("type", type)
                .property("categoryId", categoryId)
                .property("groupId", event.snBusinessResult.getTitle().id)
                .send();
    }

}
