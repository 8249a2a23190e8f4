/*
 * Records analytics events for the offer detail page and sends them through LstTracker, all under
 * the page name Page_LST_offerdetail. A single shared instance serves every detail activity.
 * onResume, onPause and onDestroy keep per-page state: the page id of the last resumed activity,
 * plus two maps keyed by page id that hold the offer id and an add-to-cart count. That state feeds
 * the Detail_Summary event sent on pause and destroy. Most of the other methods build one click or
 * expose event with a control name, an spm and a few properties, then send it. Their spm middle
 * segment often comes from spmcFromOfferType.
 */
package com.alibaba.wireless.lst.page.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.MapUtils;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryPromotionActivityViewModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.tracker.LstTrackerUtils;
import com.alibaba.wireless.util.JsonUtilKt;
import com.google.android.material.tabs.TabLayout;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;

/**
 * Stateful singleton: callers reach it only through get(), and the page maps persist across every
 * detail activity that uses it.
 */
public class DetailAnalysis {

    /**
     * Page name passed to every event builder in this class; onRecommendExpose also repeats it as
     * the pageName property.
     */
    public final static String Page_LST_offerdetail = "Page_LST_offerdetail";

    /**
     * Null until the first get() call creates the instance.
     */
    private static DetailAnalysis sInstance;

    /**
     * Runs once, when get() first builds the instance. Automatic UT page tracking is switched off
     * for the whole app from that point on.
     */
    private DetailAnalysis() {
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static DetailAnalysis get() {
        if (sInstance == null) {
            sInstance = new DetailAnalysis();
        }
        return sInstance;
    }

    /**
     * Page id of the most recently resumed detail activity, and null until the first onResume.
     * onPause and onCartClick read it, so both act on whichever page resumed last.
     */
    private String mPageId;

    /**
     * Maps page id to offer id. onResume adds an entry and onDestroy removes it, so stacked detail
     * pages keep separate entries.
     */
    private HashMap<String, String> mOfferMap = new HashMap<>();

    /**
     * Maps page id to the number of cart clicks. onCartClick increments it and the summary event
     * reads it.
     */
    private HashMap<String, Integer> mAddCartCountMap = new HashMap<>();

    public void onResume(Activity activity, String offerId) {
        // The id is derived from the activity, so onDestroy for the same activity can recompute it
        // without a stored reference.
        mPageId = LstTrackerUtils.generatePageId(activity);
        // put overwrites, so resuming the same activity again with another offer id replaces the
        // earlier one.
        mOfferMap.put(mPageId, offerId);
    }

    public void onPause(Activity activity) {
        // Reports the summary for the stored mPageId, the last resumed page, rather than for the
        // activity passed in.
        trackSummery();
    }

    private void trackSummery() {
        // Delegates with the stored page id; that id is null before any onResume, and the overload
        // then sends nothing.
        trackSummery(mPageId);
    }

    private void trackSummery(String pageId) {
        // Guard for the case where no page has been resumed yet, so no summary is sent with a null
        // page id.
        if (pageId == null) {
            return;
        }
        // The summary carries the page id, the offer id stored for it and the cart count read
        // through MapUtils.getOrZero, sent as a string. The maps are only read here, never
        // cleared.
        LstTracker.newCustomEvent(Page_LST_offerdetail)
                .arg1("Detail_Summary")
                .property("page_id", pageId)
                .property("item_id", mOfferMap.get(pageId))
                .property("addCartCount", String.valueOf(MapUtils.getOrZero(mAddCartCountMap, pageId)))
                .send();
    }

    /**
     * Summary and cleanup use the page id of the activity passed in; nothing happens before the
     * first onResume.
     */
    public void onDestroy(Activity activity) {
        // The guard checks the stored id, but the summary and cleanup below use the id recomputed
        // from this activity.
        if (mPageId == null) {
            return;
        }

        // Recomputed so the right page is reported when another page resumed later. For example,
        // with page A resumed and then B on top, destroying A reports and removes A's entries
        // while mPageId stays B.
        String pageId = LstTrackerUtils.generatePageId(activity);
        trackSummery(pageId);

        // The entries are removed only after the summary is sent, so that event still carries the
        // offer and the count. mPageId itself stays set, so if it names this page a later pause
        // reports it with no offer.
        mAddCartCountMap.remove(pageId);
        mOfferMap.remove(pageId);
    }

    /**
     * 我的购物车(购物车右浮标)展现
     */
    public void onCartShow() {
        // Exposure of the floating cart widget. onCartClick and onSKUSummeryClick also call it
        // after their own click events.
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("shoppingCartWidget")
                .send();
    }

    /**
     * 满赠和领券入口曝光
     * @param offerId offerId
     */
    public void onCoudanAndLingQuanExpose(String offerId) {
        // Shares the control name Add_on_exposure with onCoudanExpose; the two differ only in the
        // last spm segment, .1 here and .0 there.
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("Add_on_exposure")
                .spm("a21b01.8275576.Add_on_exposure.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 满赠和领券点击
     * @param offerId offerId
     */
    public void onCoudanAndLingQuanClicked(String offerId) {
        // Same pairing as the exposures: control Add_on here and in onCoudanClicked, with spm
        // ending .1 here and .0 there.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("Add_on")
                .spm("a21b01.8275576.Add_on.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 凑单及领券入口曝光
     * @param offerId offerId
     */
    public void onCoudanExpose(String offerId) {
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("Add_on_exposure")
                .spm("a21b01.8275576.Add_on_exposure.0")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 凑单及领券入口点击
     * @param offerId offerId
     */
    public void onCoudanClicked(String offerId) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("Add_on")
                .spm("a21b01.8275576.Add_on.0")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 凑单及领券弹框（半屏）内点击
     * @param couponId couponId，仅在 type 为 lstcoupon 时上报
     * @param offerType offerType
     * @param type 券类型
     */
    public void onPopCoudanClicked(String couponId, String offerType, String type) {
        // The spm middle segment comes from the offer type. A null or empty offerType gives
        // "a21b01.8275576.normal.semi_coudan_click".
        LstTracker.EventTrackerBuilder builder = LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("Add_on_coupon_redemption")
                .willJump(true)
                .spm("a21b01.8275576." + spmcFromOfferType(offerType) + ".semi_coudan_click")
                .property("type", type);
        // "lstcoupon".equals(type) is false for a null type, so no couponId is added and no
        // exception is thrown.
        if ("lstcoupon".equals(type)) {
            builder.property("couponId", couponId);
        }
        builder.send();
    }

    /**
     * 系列化商品加入购物车点击
     * @param anchor anchor
     * @param sellUnitOffer sellUnitOffer
     * @param spm spm
     */
    public void onSeriesAddtoCart(View anchor, OfferDetail.SellUnitOffer sellUnitOffer, String spm) {
        // sellUnitOffer is dereferenced for its trace id and offer id, so it must not be null. The
        // spm is passed through as given.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(anchor)
                .willJump(true)
                .traceId(sellUnitOffer.__trace_id__)
                .control("seriesgoods_addtocart")
                .property("offerID", sellUnitOffer.offerId)
                .spm(spm)
                .send();
    }

    /**
     * 系列化商品offer点击
     * @param sellUnitOffer sellUnitOffer
     * @param spm spm
     */
    public void onSeriesOfferClick(OfferDetail.SellUnitOffer sellUnitOffer, String spm) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("seriesgoods_offerclick")
                .property("offerID", sellUnitOffer.offerId)
                .spm(spm)
                .send();
    }

    /**
     * 加入购物车
     * @param anchor anchor
     * @param offerDetail offerDetail
     * @param spm spm
     * @param tab tab
     */
    public void onCartClick(View anchor, OfferDetail offerDetail, String spm, String tab) {
        // The count goes to the last resumed page (mPageId), not to the page of the anchor view.
        // It must run before the page is destroyed for the summary to include it.
        LstTrackerUtils.incease(mAddCartCountMap, mPageId);
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(anchor)
                .control("Cart_Click")
                .willJump(true)
                .property("offerID", offerDetail.offerId)
                .traceId(offerDetail.__trace_id__)
                .property("tab", tab)
                .spm(spm)
                .send();
        // A cart click also reports the cart widget exposure as a second event.
        onCartShow();
    }

    /**
     * 系列商品切换到某一tab
     * @param tab tab
     * @param gspu gspu
     */
    public void onSeriesGoodsClicked(TabLayout.Tab tab, OfferDetail.SellUnit gspu) {
        // gspu is joined into the spm by string concatenation, so its toString() forms the last
        // segment, and a null gspu yields "null".
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(tab)
                .willJump(false)
                .control("seriesgoods_click")
                .spm("a21b01.8275576.seriesgoods_click." + gspu)
                .send();
    }

    /**
     * 猜你喜欢tab切换
     * @param source source
     */
    public void onRecommendTabClicked(String source) {
        // The source is appended to the control name; a null source gives
        // "Recommend_Tab_Click_null".
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("Recommend_Tab_Click_" + source)
                .send();
    }

    /**
     * 到货提醒
     * @param offerId offerId
     * @param offerType offerType
     */
    public void onGoodsAlertsAdd(String offerId, String offerType) {
        // Subscribe and cancel (onGoodsAlertsCancel) share the same shape: obj_id is the offer id,
        // obj_type is fixed to "offer", and the spm segment comes from the offer type.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("GOODS_ALERTS")
                .spm("a21b01.8275576." + spmcFromOfferType(offerType) + ".GOODS_ALERTS")
                .property("obj_id", offerId)
                .property("obj_type", "offer")
                .send();
    }

    /**
     * 取消到货提醒
     * @param offerId offerId
     * @param offerType offerType
     */
    public void onGoodsAlertsCancel(String offerId, String offerType) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("GOODS_CANCEL_ALERTS")
                .spm("a21b01.8275576." + spmcFromOfferType(offerType) + ".GOODS_CANCEL_ALERTS")
                .property("obj_id", offerId)
                .property("obj_type", "offer")
                .send();
    }

    /**
     * SKU拉筐点击
     */
    public void onSKUSummeryClick() {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("GuiGeXuanZhe_click")
                .spm("a21b01.8275576.GuiGeXuanZhe_click.1")
                .send();
        // Like onCartClick, this also sends the cart widget exposure after its own event.
        onCartShow();
    }

    /**
     * 商品属性点击
     * @param offerId offerId
     */
    public void onParameterClick(String offerId) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("parameter")
                .spm("a21b01.8275576.parameter.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 营销活动入口点击
     * @param offerId offerId
     */
    public void onActivitiesClick(String offerId) {
        // The control name and the spm segment both contain a space, "marketing area", exactly as
        // sent.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("marketing area")
                .spm("a21b01.8275576.marketing area.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 活动入口曝光
     * @param anchor anchor
     * @param offerId offerId
     * @param activityViewModels 活动列表，上报其scene
     */
    public void onActivitiesAreaExpose(
            View anchor, String offerId, List<SummaryPromotionActivityViewModel> activityViewModels) {
        // Builds a comma-joined list of the activities' scene values for the objs property.
        StringBuilder scenes = new StringBuilder();
        // A null scene is appended as the text "null".
        if (!CollectionUtils.isEmpty(activityViewModels)) {
            for (SummaryPromotionActivityViewModel viewModel : activityViewModels) {
                scenes.append(viewModel.scene)
                        .append(",");
            }
        }
        // Drops the trailing comma. For scenes "a" and "b" the buffer is "a,b," and becomes "a,b".
        // With no activities it stays empty and objs is sent as "".
        if (scenes.length() > 0) {
            scenes.deleteCharAt(scenes.length() - 1);
        }
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .context(anchor)
                .control("Activity_Expose")
                .property("obj_type", "activity")
                .property("objs", scenes.toString())
                .property("offerID", offerId)
                .send();
    }

    /**
     * 单活动点击
     * @param scene 活动scene
     */
    public void onDirectJumpActivityClick(View anchor, String scene) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(anchor)
                .control("Activity_Direct_Click")
                .spm("a21b01.8275576.Activity_Direct_Click.1")
                .property("scene", scene)
                .send();
    }

    /**
     * 预估到手价点击
     * @param offerId offerId
     */
    public void onPredictPriceClick(String offerId) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("predict_price")
                .spm("a21b01.8275576.predict_price.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 后退按钮点击
     * @param offerType offerType
     */
    public void onBackClick(String offerType) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("back_click")
                .spm("a21b01.8275576." + spmcFromOfferType(offerType) + ".back_click")
                .send();
    }

    /**
     * 优惠券领取
     * @param couponId couponId
     */
    public void couponReceive(String couponId) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("coupon_click")
                .spm("a21b01.8275576.coupon_click.1")
                .property("uuid", couponId)
                .send();
    }


    /**
     * 优惠券入口点击
     */
    public void couponClick() {
        // couponClick and onCouponClick send the same control and spm; only onCouponClick adds
        // offerID and the coupon type.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("coupon")
                .spm("a21b01.8275576.coupon.1")
                .send();
    }

    /**
     * 价格案区域的券点击
     * @param offerId offerId
     * @param couponType couponType
     */
    public void onCouponClick(String offerId, String couponType) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("coupon")
                .spm("a21b01.8275576.coupon.1")
                .property("offerID", offerId)
                .property("type", couponType)
                .send();
    }

    /**
     * 收藏选项点击
     * @param offerId offerId
     */
    public void onMoreMenuFavAdd(String offerId) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("FAVADD")
                .spm("a21b01.8275576.FAVADD.1")
                .property("obj_id", offerId)
                .property("obj_type", "offer")
                .send();
    }

    /**
     * 取消收藏
     * @param offerId offerId
     */
    public void onMoreMenuFavMinus(String offerId) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("FAVMINUS")
                .spm("a21b01.8275576.FAVMINUS.1")
                .property("obj_id", offerId)
                .property("obj_type", "offer")
                .send();
    }

    /**
     * 推荐offer曝光
     * @param trigger trigger
     * @param offerId offerId
     * @param source source
     * @param offers offers
     */
    public void recommendOfferExpose(View trigger, String offerId, String source, List<Offer> offers) {
        // Nothing is sent when the list has no offers.
        if (CollectionUtils.isEmpty(offers)) {
            return;
        }
        // Resolved once for the whole list. When the trigger view has no activity, _page_id_ is
        // sent as an empty string.
        Activity activity = LstViewUtils.getActivityOrNull(trigger);
        // One exposure per offer, each carrying that offer's own index. For source "x", offer id
        // "42" and index 3, spm-cnt is "a21b01.8275576.Recommend_Offer_Expose_x.3" and objs is
        // "42.3.3"; offerID is the id passed in, not the recommended offer's.
        for (Offer offer : offers) {
            LstTracker.newExposeEvent(Page_LST_offerdetail)
                    .context(trigger)
                    .control("Page_LST_offerdetail_Recommend_Offer_Expose_" + source)
                    .property("_page_id_", activity == null ? "" : LstTrackerUtils.generatePageId(activity))
                    .property("obj_type", "offer")
                    .property("offerID", offerId)
                    .property("spm-cnt", "a21b01.8275576.Recommend_Offer_Expose_" + source + "." + offer.__index__)
                    .property("objs", offer.id + ".3." + offer.__index__)
                    .property("scm", offer.scm)
                    .property("lstm", offer.lstm)
                    .property("pvid", offer.pvid)
                    .property("itemInfo", offer.itemInfo)
                    .property("userInfo", offer.userInfo)
                    .send();
        }
    }

    /**
     * 猜你喜欢
     * @param trigger trigger
     * @param offer offer
     * @param spm spm
     * @param source source
     */
    public void recommendOfferClick(View trigger, Offer offer, String spm, String source) {
        // A null offer sends nothing. The three other recommendation handlers below use the same
        // guard.
        if (offer == null) {
            return;
        }
        // Unlike the exposure, the click reports the recommended offer's own id as offerID and
        // passes its scm through .scm(...).
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(trigger)
                .willJump(true)
                .traceId(offer.__trace_id__)
                .control("Recommend_Offer_Click_" + source)
                .property("offerID", offer.id)
                .spm(spm)
                .scm(offer.scm)
                .property("lstm", offer.lstm)
                .property("pvid", offer.pvid)
                .property("itemInfo", offer.itemInfo)
                .property("userInfo", offer.userInfo)
                .send();
    }

    /**
     * 加入购物车
     * @param view view
     * @param offer offer
     * @param source source
     */
    public void recommendCartClick(View view, Offer offer, String spm, String source) {
        if (offer == null) {
            return;
        }
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(view)
                .willJump(true)
                .control("Recommend_Offer_add_cart_button_" + source)
                .property("offerID", offer.id)
                .traceId(offer.__trace_id__)
                .spm(spm)
                .scm(offer.scm)
                .property("lstm", offer.lstm)
                .property("pvid", offer.pvid)
                .property("itemInfo", offer.itemInfo)
                .property("userInfo", offer.userInfo)
                .send();
    }

    /**
     * 猜你喜欢
     * @param trigger trigger
     * @param offer offer
     * @param spm spm
     */
    public void cainixihuanOfferClick(View trigger, Offer offer, String spm) {
        if (offer == null) {
            return;
        }
        // The control name contains spaces, "cainixihuan offer click", unlike the underscore form
        // used for the cart click below.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .willJump(true)
                .control("cainixihuan offer click")
                .context(trigger)
                .traceId(offer.__trace_id__)
                .property("offerID", offer.id)
                .spm(spm)
                .send();
    }

    /**
     * 猜你喜欢加入购物车
     * @param trigger trigger
     * @param offer offer
     * @param spm spm
     */
    public void cainixihuanCartClick(View trigger, Offer offer, String spm) {
        if (offer == null) {
            return;
        }
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(trigger)
                .willJump(true)
                .traceId(offer.__trace_id__)
                .control("cainixihuan_addtocart")
                .property("offerID", offer.id)
                .spm(spm)
                .send();
    }

    /**
     * 服务入口点击
     */
    public void onProtectionsClick() {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("fuwu area")
                .spm("a21b01.8275576.fuwu area.1")
                .send();
    }

    /**
     * 更多点击
     * @param offerType offerType
     */
    public void onMoreClick(String offerType) {
        // The spm segment comes from the offer type, for example "a21b01.8275576.normal.more menu
        // click" when the type is empty.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("more menu click")
                .spm("a21b01.8275576." + spmcFromOfferType(offerType) + ".more menu click")
                .send();
    }

    /**
     * 购物车跳转
     */
    public void onCartLinkClick(String spm) {
        // Both this and onTopSearch take the full spm from the caller instead of building it here.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("Cart_links_Click")
                .spm(spm)
                .send();
    }

    /**
     * 搜索点击
     */
    public void onTopSearch(String spm) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("Top_Search")
                .spm(spm)
                .send();
    }

    /**
     * 常买点击
     * @param offerId offerId
     * @param offerType offerType
     */
    public void onChangmaiClick(String offerId, String offerType) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("changmai_click")
                .spm("a21b01.8275576." + spmcFromOfferType(offerType) + ".changmai_click")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 任务点击
     * @param offerId offerId
     */
    public void onPromotionTaskClick(String offerId) {
        // The property key here is "offerId", spelled differently from the "offerID" key used by
        // the other events.
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("renwu")
                .spm("a21b01.8275576.renwu.1")
                .property("offerId", offerId)
                .send();
    }

    /**
     * 品牌相关
     * @param brandLabel brandLabel
     */
    public void onBrandItemClick(View brandLabel) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(brandLabel)
                .willJump(true)
                .control("brandsite")
                .spm("a21b01.8275576.brandsite.1")
                .send();
    }

    /**
     * 相似款点击
     * @param offerId offerId
     * @param groupSKUType 分群标识，为空时使用 normal，下同
     */
    public void onSameSkuGroupClick(String offerId, String groupSKUType) {
        // Example: "hot" gives the spm "a21b01.8275576.hot.SameSkuGroup", and a null or empty
        // value gives "a21b01.8275576.normal.SameSkuGroup".
        if (TextUtils.isEmpty(groupSKUType)) {
            groupSKUType = "normal";
        }
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("SameSkuGroup")
                .spm("a21b01.8275576." + groupSKUType + ".SameSkuGroup")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 相似款组曝光
     * @param offerId offerId
     * @param groupSKUType 标识
     */
    public void onSameSkuGroupExpose(String offerId, String groupSKUType) {
        // Same substitution as the click, so exposure and click share the segment for a given
        // group.
        if (TextUtils.isEmpty(groupSKUType)) {
            groupSKUType = "normal";
        }
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("SameSkuGroup_BG")
                .spm("a21b01.8275576." + groupSKUType + ".SameSkuGroup_BG")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 物流时效曝光
     * @param offerId offerId
     */
    public void onLogisticsTimeExpose(String offerId) {
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("wuliushixiao_BG")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 售罄pop曝光
     * @param offerId offerId
     */
    public void onSellOutPopExpose(String offerId) {
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("SoldOutPOP_BG")
                .spm("a21b01.8275576.SoldOutPOP_BG.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 更多品牌商品区域曝光
     */
    public void onMoreBrandExpose(View anchor, OfferDetail offerDetail) {
        // A missing view or detail sends nothing. The check comes before setTag, which would
        // otherwise be called on a null anchor.
        if (null == anchor || null == offerDetail) return;
        // The view's tag is replaced by the offer detail before the event is built with this view
        // as its context.
        anchor.setTag(offerDetail);
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .context(anchor)
                .control("morebrandBG")
                .spm("a21b01.8275576.morebrandBG.1")
                .property("offerID", offerDetail.offerId)
                .send();
    }

    /**
     * 点击某个更多品牌的商品
     * @param anchor anchor
     * @param offerDetail offerDetail
     */
    public void onMoreBrandClick(View anchor, OfferDetail offerDetail) {
        if (null == anchor || null == offerDetail) return;
        // Same pattern as the exposure: skip on null, tag the view with the detail, then send with
        // it as context.
        anchor.setTag(offerDetail);
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .context(anchor)
                .willJump(true)
                .control("morebrand")
                .spm("a21b01.8275576.morebrand.1")
                .property("offerID", offerDetail.offerId)
                .send();
    }

    /**
     * 图片点击
     * @param offerId offerId
     */
    public void onSlideImageClick(String offerId, JSONObject trackParams) {
        // Uses the caller's spm only when trackParams exists and its "spm" is non-empty; otherwise
        // it falls back to "a21b01.8275576.image.1".
        String spm =
                trackParams == null || TextUtils.isEmpty(trackParams.getString("spm")) ?
                        "a21b01.8275576.image.1" : trackParams.getString("spm");
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("image")
                .spm(spm)
                .property("offerID", offerId)
                .send();
    }

    /**
     * 预览图滑动
     * @param offerId offerId
     * @param trackParams trackParams
     */
    public void onSlideImageSwitch(String offerId, JSONObject trackParams) {
        // Same fallback rule as onSlideImageClick, with the default
        // "a21b01.8275576.image_switch.1".
        String spm =
                trackParams == null || TextUtils.isEmpty(trackParams.getString("spm")) ?
                        "a21b01.8275576.image_switch.1" : trackParams.getString("spm");
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("image_switch")
                .spm(spm)
                .property("offerID", offerId)
                .send();
    }

    /**
     * 榜单信息曝光
     * @param offerId offerId
     * @param scm scm
     * @param pvid pvid
     */
    public void onSlideRankExpose(String offerId, String scm, String pvid) {
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("primaryattrs_rank_BG")
                .spm("a21b01.8275576.primaryattrs_rank_BG.1")
                .property("offerID", offerId)
                .property("scm", scm)
                .property("pvid", pvid)
                .send();
    }

    /**
     * 榜单信息点击
     * @param offerId offerId
     * @param scm scm
     * @param pvid pvid
     */
    public void onSlideRankClick(String offerId, String scm, String pvid) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("primaryattrs_rank_click")
                .spm("a21b01.8275576.primaryattrs_rank_click.1")
                .property("offerID", offerId)
                .property("scm", scm)
                .property("pvid", pvid)
                .send();
    }

    /**
     * 主体信息点击
     */
    public void onMainInfoClick(String offerId) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("maininfo")
                .spm("a21b01.8275576.maininfo.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 账单点击
     * @param offerId offerId
     */
    public void onBillClick(String offerId) {
        LstTracker.newClickEvent(Page_LST_offerdetail)
                .control("bill")
                .spm("a21b01.8275576.bill.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 促销信息曝光
     * @param offerId offerId
     */
    public void onHighlightPromotionExpose(String offerId) {
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("promotion_BG")
                .spm("a21b01.8275576.promotion_BG.1")
                .property("offerID", offerId)
                .send();
    }

    /**
     * 预估到手价曝光
     * @param offerId offerId
     * @param estimateFinalPrice 预估到手价
     * @param couponId 计算使用的券
     * @param isMDZ 是否命中多满足促销，命中时上报 type=full
     */
    public void onPredictPriceExpose(String offerId, String estimateFinalPrice, String couponId, boolean isMDZ) {
        // objs carries the coupon id used for the estimate, and obj_type is fixed to "activity".
        LstTracker.EventTrackerBuilder builder = LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("predict_price_BG")
                .spm("a21b01.8275576.predict_price_BG.1")
                .property("offerID", offerId)
                .property("estimate_price", estimateFinalPrice)
                .property("obj_type", "activity")
                .property("objs", couponId);
        if (isMDZ) {
            builder.property("type", "full");
        }
        builder.send();
    }

    /**
     * 底价曝光
     * @param offerId offerId
     * @param beanId beanId
     * @param offerType offerType
     */
    public void onPriceFloorExpose(String offerId, String beanId, String offerType) {
        // Reports the price-floor area with its bean id as objs and an spm segment from the offer
        // type.
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("price_floor_BG")
                .spm("a21b01.8275576." + spmcFromOfferType(offerType) + ".price_floor_BG")
                .property("offerID", offerId)
                .property("obj_type", "area")
                .property("objs", beanId)
                .send();
    }

    /**
     * 弹券pop
     * @param objs objs
     */
    public void onCouponPopExpose(String objs) {
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("coupon_BG")
                .spm("a21b01.8275576.coupon_BG.1")
                .property("obj_type", "coupon")
                .property("objs", objs)
                .send();
    }

    /**
     * offer returned
     * @param offerId offerId
     * @param offerType offerType
     */
    public void onOfferLoadedForDA(String offerId, String offerType) {
        // objs and spm-cnt are the same string; an empty offer type gives "a21b01.8275576.normal"
        // for both.
        LstTracker.newExposeEvent(Page_LST_offerdetail)
                .control("offer_exposure")
                .property("offerID", offerId)
                .property("obj_type", "floor")
                .property("objs", "a21b01.8275576." + spmcFromOfferType(offerType))
                .property("spm-cnt", "a21b01.8275576." + spmcFromOfferType(offerType))
                .send();
    }

    /**
     * 推荐
     * @param anchor anchor
     * @param trackParams trackParams
     */
    public void onRecommendExpose(View anchor, JSONObject trackParams) {
        // trackParams is read without a null check, so it must not be null. Only the exact value
        // "OFFER" takes this branch.
        if ("OFFER".equals(trackParams.getString("itemType"))) {
            // Serializes trackParams and parses it back as an Offer, so fields such as id,
            // __index__, scm and the trace id are read by their JSON names.
            Offer offer = JSON.parseObject(JSON.toJSONString(trackParams), Offer.class);
            // All trackParams entries are added as string properties first, then the fixed keys
            // are set. For id "42" and index 5, objs is "42.1.5" and spm-cnt is
            // "a21b01.8275576.tuijianclick.5".
            LstTracker.newExposeEvent(Page_LST_offerdetail)
                    .context(anchor)
                    .control("tuijianbg")
                    .properties(JsonUtilKt.toStringMap(trackParams))
                    .property("pageName", "Page_LST_offerdetail")
                    .property("spm-cnt", "a21b01.8275576.tuijianclick." + offer.__index__)
                    .property("obj_type", "offer")
                    .property("objs", offer.id + ".1." + offer.__index__)
                    .scm(offer.scm)
                    .traceId(offer.__trace_id__)
                    .property("lstm", offer.lstm)
                    .property("pvid", offer.pvid)
                    .property("itemInfo", offer.itemInfo)
                    .property("userInfo", offer.userInfo)
                    .send();
        } else {
            // Items of other types read their fields straight from trackParams. objs uses
            // recommendId, and obj_type is the raw itemType.
            LstTracker.newExposeEvent(Page_LST_offerdetail)
                    .context(anchor)
                    .control("tuijianbg")
                    .properties(JsonUtilKt.toStringMap(trackParams))
                    .property("pageName", "Page_LST_offerdetail")
                    .property("spm-cnt", "a21b01.8275576.tuijianclick." + trackParams.getString("__index__"))
                    .property("obj_type", trackParams.getString("itemType"))
                    .property("objs", trackParams.getString("recommendId") + ".1." + trackParams.getString("__index__"))
                    .scm(trackParams.getString("scm"))
                    .traceId(trackParams.getString("__trace_id__"))
                    .send();
        }
    }

    /**
     * Returns "normal" for a null or empty offer type and the type itself otherwise. Many spm
     * strings above use it as their middle segment.
     */
    public static String spmcFromOfferType(String offerType) {
        return TextUtils.isEmpty(offerType) ? "normal" : offerType;
    }
}
