/*
 * Sends analytics click and expose events for a category page through LstTracker, every one tagged
 * with the page name Page_LSTClassification. Most methods build a single event with a control
 * name, often an spm string made of a fixed prefix, that control name and a suffix (a category id,
 * brand id or list index), and properties taken from their arguments, then call send. The
 * algorithm* methods also share static state: the page and algorithm ids held in the public s*
 * fields, the current category stored by the hot-recommend, top and sub category methods, and the
 * sort type stored by the filter methods. Offer events and the offer-page expose read that stored
 * category, so one of the six category methods must have run before them.
 */
package com.alibaba.wireless.lst.page.category;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.List;
import java.util.UUID;

public class CategoryTracker {
    /**
     * Page name passed to every newClickEvent and newExposeEvent call in this class.
     */
    public static final String Page_LSTClassification = "Page_LSTClassification";

    /**
     * Sent as page_id by the algorithm* methods, read at the moment each event is built; nothing
     * in this class assigns it, so it carries whatever value callers last stored.
     */
    public static String sPageId;
    /**
     * This and the two fields below are sent only by the hot-recommend, top and sub category
     * events; filter item and offer events take pvid, scm and userInfo from their own item or
     * offer instead.
     */
    public static String sAlgorithmPvid;
    public static String sAlgorithmScm;
    public static String sAlgorithmUserInfo;

    /**
     * Created on first use by get() and returned on every later call; only onLeafCatExpose is an
     * instance method, everything else is static.
     */
    private static CategoryTracker sInstance;

    public static CategoryTracker get() {
        if (sInstance == null) {
            sInstance = new CategoryTracker();
        }
        return sInstance;
    }

    /**
     * A null model sends nothing. Unlike the other methods this sets no spm, only an spm-cnt
     * property, and reports the caller's pageId under objs, so matching leaf clicks can share it.
     */
    public void onLeafCatExpose(ViewGroup view, CategoryContract.Model model, String pageId) {
        if (model == null) {
            return;
        }
        LstTracker.newExposeEvent(Page_LSTClassification)
                .context(view)
                .control("categoryshow")
                .scm(model.scm)
                .extraProperty("resId", model.resId)
                .traceId(model.__trace_id__)
                .property("obj_type", "category")
                .property("objs", pageId)
                .property("spm-cnt", "a21b01.8271219")
                .send();
    }

    public static void clickFirstlevelCate(String categoryId) {
        // A fresh random UUID on each call, so every first-level click has its own page_id,
        // unrelated to sPageId or to any other event.
        String pageId = UUID.randomUUID() + "";

        LstTracker.newClickEvent(Page_LSTClassification)
                .control("Click_FirstlevelCate")
                .spm("a21b01.8271219.Click_FirstlevelCate." + categoryId)
                .property("category_id", categoryId)
                .property("page_id", pageId)
                .send();
    }

    /**
     * A null model sends nothing; categoryId ends the spm, e.g. "12" gives
     * "a21b01.8271219.Click_topbanner.12", and is also sent as category_id.
     */
    public static void clickBanner(Object context, BannerModel model, String categoryId) {
        if (model == null) {
            return;
        }
        String pageId = UUID.randomUUID() + "";
        LstTracker.newClickEvent(Page_LSTClassification)
                .context(context)
                .willJump(true)
                .control("Click_topbanner")
                .spm("a21b01.8271219.Click_topbanner." + categoryId)
                .scm(model.scm)
                .traceId(model.__trace_id__)
                .extraProperty("resId", model.resId)
                .property("category_id", categoryId)
                .property("page_id", pageId)
                .send();
    }

    /**
     * Same properties as clickBanner under control bg_topbanner, but with its own UUID, so the
     * expose and click of one banner never share a page_id.
     */
    public static void exposeBanner(Object context, BannerModel model, String categoryId) {
        if (model == null) {
            return;
        }
        String pageId = UUID.randomUUID() + "";
        LstTracker.newExposeEvent(Page_LSTClassification)
                .context(context)
                .control("bg_topbanner")
                .spm("a21b01.8271219.bg_topbanner." + categoryId)
                .scm(model.scm)
                .traceId(model.__trace_id__)
                .extraProperty("resId", model.resId)
                .property("category_id", categoryId)
                .property("page_id", pageId)
                .send();

    }

    /**
     * The spm suffix is always "1"; categoryId appears only as the category_id property.
     */
    public static void clickRankLink(Object context, String categoryId) {
        LstTracker.newClickEvent(Page_LSTClassification)
                .context(context)
                .willJump(true)
                .control("Click_buy_ranking_list")
                .spm("a21b01.8271219.Click_buy_ranking_list.1")
                .property("category_id", categoryId)
                .property("page_id", UUID.randomUUID() + "")
                .send();
    }

    /**
     * Null model sends nothing. The model id ends the spm and is sent as category_id; page_id
     * comes from the caller, and appending "" turns a null pageId into the text "null".
     */
    public static void clickLeafCate(Object context, CategoryContract.Model model, String pageId) {
        if (model == null) {
            return;
        }
        String objectId = model.id;
        String spm = "a21b01.8271219.Click_LeafCate." + objectId;

        LstTracker.newClickEvent(Page_LSTClassification)
                .control("Click_LeafCate")
                .context(context)
                .willJump(true)
                .spm(spm)
                .scm(model.scm)
                .traceId(model.__trace_id__)
                .property("category_id", objectId)
                .property("page_id", pageId + "")
                .send();
    }

    /**
     * Here the spm suffix is the list position, not the category id, e.g. position 3 gives
     * "...Click_LeafCate_Cainixihuan.3"; firstCateId is sent as parent_category_id beside the
     * model id.
     */
    public static void clickTuijianLeafCate(Object context, int position, CategoryContract.Model model, String firstCateId, String pageId) {
        if (model == null) {
            return;
        }
        String objectId = model.id;
        String spm = "a21b01.8271219.Click_LeafCate_Cainixihuan." + position;

        LstTracker.newClickEvent(Page_LSTClassification)
                .context(context)
                .willJump(true)
                .control("Click_LeafCate_Cainixihuan")
                .spm(spm)
                .scm(model.scm)
                .traceId(model.__trace_id__)
                .property("parent_category_id", firstCateId)
                .property("category_id", objectId)
                .property("page_id", pageId)
                .send();
    }

    /**
     * Same shape as clickFirstlevelCate, with a context and willJump set, and again a new UUID for
     * page_id.
     */
    public static void clickSecondLevelCat(Object context, String categoryId) {
        LstTracker.newClickEvent(Page_LSTClassification)
                .context(context)
                .willJump(true)
                .control("Click_SecondlevelCate")
                .spm("a21b01.8271219.Click_SecondlevelCate." + categoryId)
                .property("category_id", categoryId)
                .property("page_id", UUID.randomUUID() + "")
                .send();
    }

    /**
     * Replaces every ':' with '_' so ids placed in an spm or fvid carry no colons, e.g. "12:34"
     * becomes "12_34"; null passes through unchanged.
     */
    private static String fixSpm(String spm) {
        if (spm != null) {
            spm = spm.replace(":", "_");
        }
        return spm;
    }

    /**
     * brand must be non-null, since brand.id is read with no guard. The cleaned id is used both as
     * the spm suffix and as the fvid property.
     */
    public static void clickBrand(LstImageView view, Brand brand) {
        String fvid = fixSpm(brand.id);
        LstTracker.newClickEvent(Page_LSTClassification)
                .control("Click_Brand")
                .context(view)
                .willJump(true)
                .scm(brand.scm)
                .traceId(brand.__trace_id__)
                .spm("a21b01.8271219.Click_Brand." + fvid)
                .property("fvid", fvid)
                .property("page_id", UUID.randomUUID() + "")
                .send();
    }

    /**
     * Expose counterpart of clickBrand with the same fvid handling; its page_id is a separate UUID
     * from any click.
     */
    public static void exposeBrand(LstImageView view, Brand brand) {
        String fvid = fixSpm(brand.id);
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("Expose_Brand")
                .context(view)
                .scm(brand.scm)
                .traceId(brand.__trace_id__)
                .spm("a21b01.8271219.Expose_Brand." + fvid)
                .property("fvid", fvid)
                .property("page_id", UUID.randomUUID() + "")
                .send();
    }

    /**
     * The category last passed to any of the six hot/top/sub methods, exposes included, so
     * exposing another category after a click changes what later offer events report. It stays
     * null until one of them runs, and the offer and page-expose methods dereference it.
     */
    private static CategoryModel sAlgorithmCategory;
    /**
     * Set by algorithmFilterClick and reset to "recommend" by algorithmFilterExpose; read by offer
     * events and the offer-page expose, null before either filter method runs.
     */
    private static String sAlgorithmSortType;

    /**
     * Stores recommendCategory as the current category before building the event, so it must be
     * non-null. index is the spm suffix, and obj_id repeats cate_id.
     */
    public static void algorithmHotRecommendClick(CategoryModel recommendCategory, int index) {
        sAlgorithmCategory = recommendCategory;
        LstTracker.newClickEvent(Page_LSTClassification)
                .control("hot_recommend")
                .spm("a21b01.8271219.hot_recommend." + index)
                .property("page_id", sPageId)
                .property("pvid", sAlgorithmPvid)
                .property("scm", sAlgorithmScm)
                .property("userInfo", sAlgorithmUserInfo)
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_name", sAlgorithmCategory.name)
                .property("cate_level", sAlgorithmCategory.level)
                .property("obj_id", sAlgorithmCategory.id)
                .property("obj_type", "category")
                .send();
    }

    /**
     * Same properties as the click, plus an spm-cnt property equal to the spm; also replaces the
     * current category.
     */
    public static void algorithmHotRecommendExpose(CategoryModel recommendCategory, int index) {
        sAlgorithmCategory = recommendCategory;
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("hot_recommend")
                .spm("a21b01.8271219.hot_recommend." + index)
                .property("spm-cnt", "a21b01.8271219.hot_recommend." + index)
                .property("page_id", sPageId)
                .property("pvid", sAlgorithmPvid)
                .property("scm", sAlgorithmScm)
                .property("userInfo", sAlgorithmUserInfo)
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_name", sAlgorithmCategory.name)
                .property("cate_level", sAlgorithmCategory.level)
                .property("obj_id", sAlgorithmCategory.id)
                .property("obj_type", "category")
                .send();
    }

    /**
     * Top-category click: stores topCategory as the current category and sends the same property
     * set as the hot-recommend click under control topcategory.
     */
    public static void algorithmTopCategoryClick(CategoryModel topCategory, int index) {
        sAlgorithmCategory = topCategory;
        LstTracker.newClickEvent(Page_LSTClassification)
                .control("topcategory")
                .spm("a21b01.8271219.topcategory." + index)
                .property("page_id", sPageId)
                .property("pvid", sAlgorithmPvid)
                .property("scm", sAlgorithmScm)
                .property("userInfo", sAlgorithmUserInfo)
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_name", sAlgorithmCategory.name)
                .property("cate_level", sAlgorithmCategory.level)
                .property("obj_id", sAlgorithmCategory.id)
                .property("obj_type", "category")
                .send();
    }

    /**
     * Top-category expose: adds spm-cnt equal to the spm and also replaces the current category.
     */
    public static void algorithmTopCategoryExpose(CategoryModel topCategory, int index) {
        sAlgorithmCategory = topCategory;
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("topcategory")
                .spm("a21b01.8271219.topcategory." + index)
                .property("spm-cnt", "a21b01.8271219.topcategory." + index)
                .property("page_id", sPageId)
                .property("pvid", sAlgorithmPvid)
                .property("scm", sAlgorithmScm)
                .property("userInfo", sAlgorithmUserInfo)
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_name", sAlgorithmCategory.name)
                .property("cate_level", sAlgorithmCategory.level)
                .property("obj_id", sAlgorithmCategory.id)
                .property("obj_type", "category")
                .send();
    }

    /**
     * Sub-category click: stores subCategory as the current category for later offer events; index
     * is the spm suffix.
     */
    public static void algorithmSubCategoryClick(CategoryModel subCategory, int index) {
        sAlgorithmCategory = subCategory;
        LstTracker.newClickEvent(Page_LSTClassification)
                .control("subcategory")
                .spm("a21b01.8271219.subcategory." + index)
                .property("page_id", sPageId)
                .property("pvid", sAlgorithmPvid)
                .property("scm", sAlgorithmScm)
                .property("userInfo", sAlgorithmUserInfo)
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_name", sAlgorithmCategory.name)
                .property("cate_level", sAlgorithmCategory.level)
                .property("obj_id", sAlgorithmCategory.id)
                .property("obj_type", "category")
                .send();
    }

    /**
     * Sub-category expose: same as the click plus spm-cnt, and it overwrites the current category
     * too.
     */
    public static void algorithmSubCategoryExpose(CategoryModel subCategory, int index) {
        sAlgorithmCategory = subCategory;
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("subcategory")
                .spm("a21b01.8271219.subcategory." + index)
                .property("spm-cnt", "a21b01.8271219.subcategory." + index)
                .property("page_id", sPageId)
                .property("pvid", sAlgorithmPvid)
                .property("scm", sAlgorithmScm)
                .property("userInfo", sAlgorithmUserInfo)
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_name", sAlgorithmCategory.name)
                .property("cate_level", sAlgorithmCategory.level)
                .property("obj_id", sAlgorithmCategory.id)
                .property("obj_type", "category")
                .send();
    }

    /**
     * The control name comes from the item's itemType, e.g. itemType "price" and index 2 give
     * control "filter_price_click" and spm "a21b01.8271219.filter_price_click.2". All ids come
     * from the JSON item, not from the static algorithm fields.
     */
    public static void algorithmFilterItemClick(JSONObject item, int index) {
        String action = "filter_" + item.getString("itemType") + "_click";

        LstTracker.newClickEvent(Page_LSTClassification)
                .control(action)
                .spm("a21b01.8271219." + action + "." + index)
                .property("page_id", sPageId)
                .property("pvid", item.getString("pvid"))
                .property("scm", item.getString("scm"))
                .property("userInfo", item.getString("userInfo"))
                .property("name", item.getString("name"))
                .property("itemInfo", item.getString("itemInfo"))
                .property("obj_type", "filter")
                .property("obj_id", item.getString("filterId"))
                .send();
    }

    /**
     * The control is always filter_cancel whatever itemType is; the other properties match
     * algorithmFilterItemClick.
     */
    public static void algorithmFilterItemCancel(JSONObject item, int index) {
        LstTracker.newClickEvent(Page_LSTClassification)
                .control("filter_cancel")
                .spm("a21b01.8271219.filter_cancel." + index)
                .property("page_id", sPageId)
                .property("pvid", item.getString("pvid"))
                .property("scm", item.getString("scm"))
                .property("userInfo", item.getString("userInfo"))
                .property("name", item.getString("name"))
                .property("itemInfo", item.getString("itemInfo"))
                .property("obj_type", "filter")
                .property("obj_id", item.getString("filterId"))
                .send();
    }

    /**
     * Like algorithmFilterItemClick but with a "_bg" suffix, e.g. itemType "price" gives control
     * "filter_price_bg", sent as an expose.
     */
    public static void algorithmFilterItemExpose(JSONObject item, int index) {
        String action = "filter_" + item.getString("itemType") + "_bg";

        LstTracker.newExposeEvent(Page_LSTClassification)
                .control(action)
                .spm("a21b01.8271219." + action + "." + index)
                .property("page_id", sPageId)
                .property("pvid", item.getString("pvid"))
                .property("scm", item.getString("scm"))
                .property("userInfo", item.getString("userInfo"))
                .property("name", item.getString("name"))
                .property("itemInfo", item.getString("itemInfo"))
                .property("obj_type", "filter")
                .property("obj_id", item.getString("filterId"))
                .send();
    }

    /**
     * Mixes the offer's own pvid, scm and userInfo with the stored category and sort type;
     * isAliWareHouse is sent as "true" or "false".
     */
    public static void algorithmOfferClick(Offer offer, int index, boolean isAliWareHouse, List<JSONObject> selectedFilters) {
        LstTracker.EventTrackerBuilder eventTrackerBuilder = LstTracker.newClickEvent(Page_LSTClassification)
                .control("offerdetail")
                .spm("a21b01.8271219.offerdetail." + index)
                .property("page_id", sPageId)
                .property("pvid", offer.pvid)
                .property("scm", offer.scm)
                .property("userInfo", offer.userInfo)
                .property("isAliWareHouse", String.valueOf(isAliWareHouse))
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_type", sAlgorithmCategory.type)
                .property("cate_level", sAlgorithmCategory.level)
                .property("sortType", sAlgorithmSortType)
                .property("item_id", offer.id)
                .property("item_info", offer.itemInfo)
                .property("obj_id", offer.id)
                .property("obj_type", "offer")
                .property("recmd_reason", offer.reason);
        // Adds one property per selected filter, named by its itemType plus "_id", e.g. itemType
        // "price" with filterId "7" adds price_id = "7"; skipped when CollectionUtils.isEmpty
        // reports the list empty.
        if (!CollectionUtils.isEmpty(selectedFilters)) {
            for (JSONObject selectedFilter : selectedFilters) {
                eventTrackerBuilder.property(selectedFilter.getString("itemType") + "_id", selectedFilter.getString("filterId"));
            }
        }
        eventTrackerBuilder.send();
    }

    /**
     * Same as algorithmOfferClick sent as an expose, with an extra sellout property holding
     * offer.sellout as text.
     */
    public static void algorithmOfferExpose(Offer offer, int index, boolean isAliWareHouse, List<JSONObject> selectedFilters) {
        LstTracker.EventTrackerBuilder eventTrackerBuilder = LstTracker.newExposeEvent(Page_LSTClassification)
                .control("offerdetail")
                .spm("a21b01.8271219.offerdetail." + index)
                .property("page_id", sPageId)
                .property("pvid", offer.pvid)
                .property("scm", offer.scm)
                .property("userInfo", offer.userInfo)
                .property("isAliWareHouse", String.valueOf(isAliWareHouse))
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_type", sAlgorithmCategory.type)
                .property("cate_level", sAlgorithmCategory.level)
                .property("sortType", sAlgorithmSortType)
                .property("item_id", offer.id)
                .property("item_info", offer.itemInfo)
                .property("obj_id", offer.id)
                .property("obj_type", "offer")
                .property("sellout", String.valueOf(offer.sellout))
                .property("recmd_reason", offer.reason);
        if (!CollectionUtils.isEmpty(selectedFilters)) {
            for (JSONObject selectedFilter : selectedFilters) {
                eventTrackerBuilder.property(selectedFilter.getString("itemType") + "_id", selectedFilter.getString("filterId"));
            }
        }
        eventTrackerBuilder.send();
    }

    /**
     * The spm suffix is fixed at "1"; selected is sent as "true" or "false".
     */
    public static void algorithmAliDeliveryClick(boolean selected) {
        LstTracker.newClickEvent(Page_LSTClassification)
                .control("alifahuo")
                .spm("a21b01.8271219.alifahuo.1")
                .property("page_id", sPageId)
                .property("selected", String.valueOf(selected))
                .send();
    }

    /**
     * Expose of the same control and spm as algorithmAliDeliveryClick, carrying only page_id.
     */
    public static void algorithmAliDeliveryExpose() {
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("alifahuo")
                .spm("a21b01.8271219.alifahuo.1")
                .property("page_id", sPageId)
                .send();
    }

    /**
     * Stores sortType for later offer and page-expose events before sending the click; index is
     * the spm suffix.
     */
    public static void algorithmFilterClick(String sortType, int index) {
        sAlgorithmSortType = sortType;
        LstTracker.newClickEvent(Page_LSTClassification)
                .control("filter")
                .spm("a21b01.8271219.filter." + index)
                .property("page_id", sPageId)
                .send();
    }

    /**
     * Resets the stored sort type to "recommend", then sends three expose events whose spm
     * suffixes are 1, 2 and 3.
     */
    public static void algorithmFilterExpose() {
        sAlgorithmSortType = "recommend";
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("filter")
                .spm("a21b01.8271219.filter.1")
                .property("page_id", sPageId)
                .send();
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("filter")
                .spm("a21b01.8271219.filter.2")
                .property("page_id", sPageId)
                .send();
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("filter")
                .spm("a21b01.8271219.filter.3")
                .property("page_id", sPageId)
                .send();
    }

    /**
     * Requires a stored category, as it dereferences sAlgorithmCategory; offerSize is sent as
     * object_num text, e.g. 20 becomes "20".
     */
    public static void onCategoryOfferPageExpose(boolean isAliWareHouse, int offerSize) {
        LstTracker.newExposeEvent(Page_LSTClassification)
                .control("Page_Expose")
                .property("page_id", sPageId)
                .property("cate_id", sAlgorithmCategory.id)
                .property("cate_type", sAlgorithmCategory.type)
                .property("cate_level", sAlgorithmCategory.level)
                .property("sortType", sAlgorithmSortType)
                .property("isAliWareHouse", String.valueOf(isAliWareHouse))
                .property("object_num", String.valueOf(offerSize))
                .send();
    }
}
