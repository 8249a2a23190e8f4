/*
 * Lazily created singleton that reports place-order page views and button clicks to the UT logging
 * library under the page name Page_LST_order. onPlaceOrderAppear allocates a fresh page id, and
 * onPlaceOrderDisappear reuses it, so the two must be called in pairs with appear first. Each
 * click method logs one named control with an spm string built from the same prefix passed on page
 * entry.
 */
package com.alibaba.wireless.lst.page.placeorder.tracker;

import com.alibaba.wireless.ut.PageId;
import com.alibaba.wireless.ut.UTLog;

public class PlaceOrderTracker {
    public static final String Page_LST_order = "Page_LST_order";
    private static PlaceOrderTracker sInstance;

    /**
     * Holds the id from the last appear; it is zero until onPlaceOrderAppear first runs.
     */
    private long pageId;

    public static PlaceOrderTracker get() {
        if(sInstance == null) {
            sInstance = new PlaceOrderTracker();
        }
        return sInstance;
    }

    public void onPlaceOrderAppear() {
        pageId = PageId.getInstance().newId();
        PageId.getInstance().pageEnter(pageId, Page_LST_order,
                "a21b01.9045732");
    }

    public void onPlaceOrderDisappear() {
        PageId.getInstance().pageLeave(pageId, Page_LST_order);
    }

    public void onFundUseageClicked() {
        UTLog.pageButtonClickExtWithPageName(Page_LST_order, "Redpacket",
                "spm=a21b01.9045732.Redpacket.1");
    }

    public void onCouponClicked() {
        UTLog.pageButtonClickExtWithPageName(Page_LST_order, "coupon",
                "spm=a21b01.9045732.coupon.1");
    }

    public void onAddressClicked() {
        UTLog.pageButtonClickExtWithPageName(Page_LST_order, "modifieradd",
                "spm=a21b01.9045732.modifieradd.1");
    }

    public void onCarriageClicked() {
        // The control name here contains a space, and it is copied into the spm string unchanged.
        UTLog.pageButtonClickExtWithPageName(Page_LST_order, "carriage detail",
                "spm=a21b01.9045732.carriage detail.1");
    }

    public void onTradeModeClicked() {
        UTLog.pageButtonClickExtWithPageName(Page_LST_order, "trademode",
                "spm=a21b01.9045732.trademode.1");
    }

    public void onPlaceOrderConfirm() {
        UTLog.pageButtonClickExtWithPageName(Page_LST_order, "confirm",
                "spm=a21b01.9045732.confirm.1");
    }
}
