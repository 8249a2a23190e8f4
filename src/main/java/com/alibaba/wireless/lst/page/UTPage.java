/*
 * Reports shopping-cart user actions as tracking events through LstTracker. Each static method
 * builds one click or exposure event under the cart page name or the cart widget page name. It
 * attaches a control name, usually a fixed spm and some string properties, and sends the event at
 * once. No state is kept between calls. Several methods first ask currentPageIsRecommendCargo,
 * which reads the tracker's current page, and send nothing when that page is
 * UTRecommandPage.Page_LST_tjqd. Numeric and boolean arguments are turned into strings before they
 * become event properties.
 */
package com.alibaba.wireless.lst.page;

import android.text.TextUtils;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.List;

public class UTPage {

    /**
     * Page name for events raised in the cart page itself; every method here except the
     * add-to-cart clicks uses it.
     */
    public static final String Page_LST_ShoppingCart = "Page_LST_ShoppingCart";
    /**
     * Page name used only by the add-to-cart click event.
     */
    public static final String Page_LST_ShoppingCartWidget = "Page_LST_ShoppingCartWidget";

    /**
     * Convenience overload that passes a null hasProductInfo, so that property is left out of the
     * event.
     */
    public static void clickAddToCart(long itemId, String pageId, String taskCode) {
        clickAddToCart(itemId, pageId, null, taskCode);
    }

    /**
     * Sends the item id under both offerId and item_id and flags the event with willJump(true).
     * The builder is kept in a variable so the two optional properties can be added before send.
     */
    public static void clickAddToCart(long itemId, String pageId, String hasProductInfo, String taskCode) {
        LstTracker.EventTrackerBuilder builder = LstTracker.newClickEvent(Page_LST_ShoppingCartWidget)
                .control("add_cart_botton")
                .willJump(true)
                .spm("a21b01.8275591.add_cart_botton.1")
                .property("offerId", String.valueOf(itemId))
                .property("item_id", String.valueOf(itemId))
                .property("page_id", pageId);
        // Only null is filtered here, so an empty hasProductInfo string is still sent, unlike
        // taskCode below.
        if (hasProductInfo != null){
            builder.property("hasProductInfo", hasProductInfo);
        }
        // TextUtils.isEmpty skips both null and "" task codes, so an empty code never appears as a
        // property.
        if (!TextUtils.isEmpty(taskCode)){
            builder.property("taskCode", taskCode);
        }
        builder.send();
    }


    /**
     * Nothing is sent while the tracker's current page is the recommend page, so this click is not
     * counted under the cart page name there.
     */
    public static void clickCargoCouDan() {
        if (currentPageIsRecommendCargo()) {
            return;
        }
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("CouDan_ckick_2")
                .spm("a21b01.8275594.CouDan_ckick_2.1")
                .send();
    }

    /**
     * Same recommend-page skip as clickCargoCouDan; only the control name and spm differ.
     */
    public static void clickCargoAliWarehouseCouDan() {
        if (currentPageIsRecommendCargo()) {
            return;
        }
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("CouDan_ckick_1")
                .spm("a21b01.8275594.CouDan_ckick_1.1")
                .send();
    }

    public static void clickCargoEdit() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("edit_button")
                .spm("a21b01.8275594.edit_button.1")
                .send();
    }

    public static void clickCargoCancelEdit() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("exitedit_button")
                .spm("a21b01.8275594.exitedit_button.1")
                .send();
    }

    public static void clickSettled() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("account_button")
                .spm("a21b01.8275594.account_button.1")
                .send();
    }

    public static void clickCargoCheck() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("selectgroup")
                .spm("a21b01.8275594.selectgroup.1")
                .send();
    }

    public static void clickCargoUnCheck() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("unselectallgroup")
                .spm("a21b01.8275594.unselectallgroup.1")
                .send();
    }

    public static void clickDeleteItem() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("del_button")
                .spm("a21b01.8275594.del_button.1")
                .send();
    }

    /**
     * itemId is a boxed Long, so the string concatenation sends a null id as the text "null"
     * instead of failing; quantity is sent as its decimal text.
     */
    public static void clickCargoItemChecked(Long itemId, int quantity) {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("selectallone")
                .spm("a21b01.8275594.selectallone.1")
                .property("item_id", itemId + "")
                .property("quantity", quantity + "")
                .send();
    }

    public static void clickCargoItemUnchecked(long itemId) {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("unselectallone")
                .spm("a21b01.8275594.unselectallone.1")
                .property("item_id", itemId + "")
                .send();
    }

    /**
     * This and the next two quantity-control clicks send nothing while the current tracker page is
     * the recommend page.
     */
    public static void clickSkuSubtract() {
        if (currentPageIsRecommendCargo()) {
            return;
        }
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("sku_subtract")
                .spm("a21b01.8275594.sku_subtract.1")
                .send();
    }

    public static void clickSkuAdd() {
        if (currentPageIsRecommendCargo()) {
            return;
        }
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("sku_Add")
                .spm("a21b01.8275594.sku_Add.1")
                .send();
    }

    public static void clickSkuInput() {
        if (currentPageIsRecommendCargo()) {
            return;
        }
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("sku_input")
                .spm("a21b01.8275594.sku_input.1")
                .send();
    }

    /**
     * The spm comes from the caller instead of being fixed, so it can differ per entry point; the
     * recommend-page skip still applies.
     */
    public static void cargoNavToDetail(String spm) {
        if (currentPageIsRecommendCargo()) {
            return;
        }
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("godetail")
                .spm(spm)
                .send();
    }

    /**
     * The result depends on LstTracker's state at call time rather than on any argument. A null
     * page name yields false, and any other name is compared exactly with the recommend page name.
     */
    public static boolean currentPageIsRecommendCargo() {
        String page = LstTracker.get().currentPage();
        return page != null ? TextUtils.equals(page, UTRecommandPage.Page_LST_tjqd) : false;
    }

    public static void clickCargoCheckAll() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("selectall")
                .spm("a21b01.8275594.selectall.1")
                .send();
    }

    public static void clickCargoUncheckAll() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("unselectall")
                .spm("a21b01.8275594.unselectall.1")
                .send();
    }

    public static void clickCargoDeleteAll() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("delbatch_button")
                .spm("a21b01.8275594.delbatch_button.1")
                .send();
    }

    /**
     * Reports the settle bar state as a click event without an spm: the group count as kinds, the
     * checked count, the amount text, the hint under error, and bar as "true" or "false" under
     * enabled. Any exception while building or sending is caught and dropped, so a tracking
     * failure never reaches the caller.
     */
    public static void updateSettleInfo(int group, int checkedCount, String amount, String hint, boolean bar) {
        try {
            LstTracker.newClickEvent(Page_LST_ShoppingCart)
                    .control("update_shoppingcart")
                    .property("kinds", group + "")
                    .property("checked", checkedCount + "")
                    .property("amount", amount)
                    .property("error", hint)
                    .property("enabled", Boolean.toString(bar))
                    .send();
        } catch (Exception ex) {

        }
    }

    /**
     * itemIds is sent as given under params; as in updateSettleInfo, any exception is swallowed.
     */
    public static void navToSettlePage(String itemIds) {
        try {
            LstTracker.newClickEvent(Page_LST_ShoppingCart)
                    .control("nav_to_settle")
                    .property("params", itemIds)
                    .send();
        } catch (Exception ex) {

        }
    }

    /**
     * price goes under the property key amout, and visible goes under isShow as "true" or "false".
     */
    public static void showTotalReduceDialog(String price, boolean visible) {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("activity_popup_click")
                .property("amout", price)
                .spm("a21b01.8275594.activity_popup_click.1")
                .property("isShow", String.valueOf(visible))
                .send();
    }

    /**
     * historyKey is sent as List.toString(), so a list of a and b becomes "[a, b]". A null list
     * throws a NullPointerException before send is reached.
     */
    public static void deleteInvalidGroup(List<String> historyKey) {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("offer_unable_delete")
                .spm("a21b01.8275594.offer_unable_delete.1")
                .property("item_num", historyKey.toString())
                .send();
    }

    /**
     * Same control and spm as onOfferDeleteClick, but this variant also carries the seller id as
     * group_id and the item id as id.
     */
    public static void deleteCargoItem(String sellerId, String itemId) {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("offer_delete")
                .spm("a21b01.8275594.offer_delete.1")
                .property("group_id", sellerId)
                .property("id", itemId)
                .send();
    }

    /**
     * Click counterpart of onGroupActivityExpose. Both carry group_id, activity_id and
     * activity_type, with activityId turned into a string, and they differ in control name and spm
     * suffix.
     */
    public static void clickActivityCouDan(String actId, long activityId, String prompt) {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("activity_click")
                .spm("a21b01.8275594.activity_header.2")
                .property("group_id", actId)
                .property("activity_id", String.valueOf(activityId))
                .property("activity_type", prompt)
                .send();
    }

    /**
     * Exposure event without an spm that carries only the activity id and the prompt text.
     */
    public static void onDhhActivityExpose(String actId, String prompt) {
        LstTracker.newExposeEvent(Page_LST_ShoppingCart)
                .control("activity_dhy")
                .property("group_id", actId)
                .property("activity_type", prompt)
                .send();
    }

    /**
     * reason is sent unchanged under error_code.
     */
    public static void onSubmitUnableExpose(String reason) {
        LstTracker.newExposeEvent(Page_LST_ShoppingCart)
                .control("submit_unable")
                .spm("a21b01.8275594.submit_unable.1")
                .property("error_code", reason)
                .send();
    }

    public static void onVolumeFull02Expose() {
        LstTracker.newExposeEvent(Page_LST_ShoppingCart)
                .control("volumn_full02")
                .spm("a21b01.8275594.volumn_full02.1")
                .send();
    }

    public static void onVolumeFull01Expose() {
        LstTracker.newExposeEvent(Page_LST_ShoppingCart)
                .control("volumn_full01")
                .spm("a21b01.8275594.volumn_full01.1")
                .send();
    }

    /**
     * Adds a fixed obj_type of "activity" on top of the keys it shares with clickActivityCouDan.
     */
    public static void onGroupActivityExpose(String actId, long activityId, String actDesc) {
        LstTracker.newExposeEvent(Page_LST_ShoppingCart)
                .control("activity_exposure").spm("a21b01.8275594.activity_header.1")
                .property("group_id", actId)
                .property("obj_type", "activity")
                .property("activity_id", String.valueOf(activityId))
                .property("activity_type", actDesc)
                .send();
    }

    public static void onSubmitClick() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("submit_click")
                .spm("a21b01.8275594.submit_click.1")
                .send();
    }

    public static void onOfferDeleteClick() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("offer_delete")
                .spm("a21b01.8275594.offer_delete.1")
                .send();
    }

    public static void onOfferNumChange() {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("offer_num_change")
                .spm("a21b01.8275594.offer_num_change.1")
                .send();
    }

    /**
     * actId goes under group_name here, while the activity methods above put it under group_id.
     */
    public static void onPostageClick(String actId, String prompt) {
        LstTracker.newClickEvent(Page_LST_ShoppingCart)
                .control("postage_click")
                .spm("a21b01.8275594.postage_click.1")
                .property("group_name", actId)
                .property("activity_type", prompt)
                .send();
    }
}
