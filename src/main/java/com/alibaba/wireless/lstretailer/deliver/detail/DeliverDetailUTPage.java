/*
 * Static analytics hooks for the logistics detail page: entering allocates a new page id and
 * reports the page entry, while leaving and the SKU click report against that same id, so enter
 * must run first.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.app.Activity;

import com.alibaba.wireless.ut.PageId;

public class DeliverDetailUTPage {
    /**
     * Shared static state, overwritten on each page entry; if pages overlap, later reports use the
     * newest id.
     */
    public static long pageId;
    public static final String Page_LSTOrderList_LogisticDetail = "Page_LST_LogisiticsDetails";
    public static void enterDeliverDetailUTPage(Activity page) {
        pageId = PageId.getInstance().newId();
        String spm = "a21b01.10297229";
        PageId.getInstance().pageEnter(pageId, Page_LSTOrderList_LogisticDetail, spm);
    }
    public static void leaveDeliverDetailUTPage(Activity page) {
        PageId.getInstance().pageLeave(pageId, Page_LSTOrderList_LogisticDetail);
    }
    public static void clickSKU() {
        String spm = "a21b01.10297229.Sku.1";
        String ctrlName = "Sku";
        PageId.getInstance().ctrlClick(pageId, Page_LSTOrderList_LogisticDetail,ctrlName,spm);
    }
}
