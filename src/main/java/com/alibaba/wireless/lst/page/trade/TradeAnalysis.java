/*
 * Reports page views and button clicks for the order list and order detail pages to the UT
 * analytics layer. One shared instance holds the id of the page currently open. Each appear method
 * takes a fresh id from PageId and enters the page, and the matching disappear method leaves it
 * with that id, so calls must come in appear-then-disappear pairs. Every click method chooses
 * either the detail page's name and SPM or the list page's by its isFromOrderDetail flag. It then
 * builds a value of the form spm=<page SPM>.<click code>.1 and logs it with UTLog.
 */
package com.alibaba.wireless.lst.page.trade;

import com.alibaba.wireless.ut.PageId;
import com.alibaba.wireless.ut.UTLog;
import com.ut.mini.UTAnalytics;

public class TradeAnalysis {
    private static TradeAnalysis sInstance;

    /**
     * Creates the shared instance on the first call, so the constructor's tracking switch runs
     * once, at that first call.
     */
    public static TradeAnalysis get() {
        if (sInstance == null) {
            sInstance = new TradeAnalysis();
        }
        return sInstance;
    }

    /**
     * The list page name and SPM are private; the detail page pair is public and can be read from
     * outside.
     */
    private final String Page_LSTOrderListSPM = "a21b01.10296938";
    private final String Page_LSTOrderList = "Page_LST_OrderManager";
    public final String Page_LSTOrderDetailSPM = "a21b01.10297006";
    public final String Page_LSTOrderDetail = "Page_LST_OrderDetail";

    /**
     * Id of the last page entered, shared by both pages. The disappear call always uses whatever
     * id the latest appear stored.
     */
    private long pageId;

    private TradeAnalysis() {
        // Turns off the SDK's automatic page tracking, so page views come from the explicit enter
        // and leave calls below.
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }

    public void onOrderListAppear(Object pageContext) {
        // A new id per appearance keeps each visit separate.
        pageId = PageId.getInstance().newId();
        PageId.getInstance().pageEnter(pageId, Page_LSTOrderList, Page_LSTOrderListSPM);

    }

    public void onOrderListDisappear(Object pageContext) {
        // Leaves with the id stored by the latest appear call, whichever page made it.
        PageId.getInstance().pageLeave(pageId,Page_LSTOrderList);
    }

    public void onOrderDetailAppear(Object pageContext) {
        pageId = PageId.getInstance().newId();
        PageId.getInstance().pageEnter(pageId, Page_LSTOrderDetail, Page_LSTOrderDetailSPM);

    }

    public void onOrderDetailDisappear(Object pageContext) {
        PageId.getInstance().pageLeave(pageId,Page_LSTOrderDetail );
    }

    public void onCopyOrderEntryId() {
        final String Code_LST_Click_CopyOrderEntryId = "CopyId";
        // Detail page only. Example: spm= followed by the detail SPM constant and .CopyId.1 is
        // passed along with the page name and the code CopyId.
        String spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_CopyOrderEntryId);
        UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_CopyOrderEntryId, spmC);
    }

    public void onOrderListClickDetail() {
        final String Code_LST_Click_OrderList_Detail = "OrderDetail";
        // List page only; the value is the list SPM followed by .OrderDetail.1.
        String spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_OrderList_Detail);

        UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_OrderList_Detail, spmC);
    }

    //物流详情
    public void onLogisticsDetail(boolean isFromOrderDetail) {
        final String Code_LST_Click_LogisticDetail = "LogisticDetail";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_LogisticDetail);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_LogisticDetail, spmC);
        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_LogisticDetail);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_LogisticDetail, spmC);
        }

    }

    //取消订单
    public void onCancelOrder(boolean isFromOrderDetail) {
        final String Code_LST_Click_CancelOrder = "CancelOrder";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_CancelOrder);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_CancelOrder, spmC);

        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_CancelOrder);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_CancelOrder, spmC);
        }


    }

    /**
     * Logs TradePayment on the detail page when the flag is true, otherwise on the list page.
     */
    public void onTradePayment(boolean isFromOrderDetail) {
        final String Code_LST_Click_TradePayment = "TradePayment";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_TradePayment);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_TradePayment, spmC);

        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_TradePayment);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_TradePayment, spmC);
        }
    }

    //申请退款
    public void onApplyRefund(boolean isFromOrderDetail) {
        final String Code_LST_Click_ApplyRefund = "ApplyRefund";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_ApplyRefund);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_ApplyRefund, spmC);

        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_ApplyRefund);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_ApplyRefund, spmC);
        }
    }

    //申请纠纷
    public void onApplyService(boolean isFromOrderDetail) {
        final String Code_LST_Click_ApplyService = "ApplyService";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_ApplyService);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_ApplyService, spmC);

        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_ApplyService);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_ApplyService, spmC);
        }
    }

    //多商品确认收货
    public void onMultiConfirmDetail(boolean isFromOrderDetail) {
        final String Code_LST_Click_ConfirmDetail = "ConfirmDetail";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_ConfirmDetail);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_ConfirmDetail, spmC);

        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_ConfirmDetail);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_ConfirmDetail, spmC);
        }

    }

    //确认收货
    public void onConfirmDetail(boolean isFromOrderDetail) {
        final String Code_LST_Click_ConfirmDetail = "ConfirmDetail";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_ConfirmDetail);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_ConfirmDetail, spmC);

        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_ConfirmDetail);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_ConfirmDetail, spmC);
        }
    }

    //再次购买
    public void onRebuy(boolean isFromOrderDetail) {
        final String Code_LST_Click_BuyAgain = "BuyAgain";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_BuyAgain);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_BuyAgain, spmC);

        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_BuyAgain);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_BuyAgain, spmC);
        }

    }

    //退款详情
    public void onRefundDetail(boolean isFromOrderDetail) {
        final String Code_LST_Click_RefundDetail = "RefundDetail";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_RefundDetail);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_RefundDetail, spmC);
        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_RefundDetail);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_RefundDetail, spmC);
        }

    }

    /**
     * The click code here is ClosedAndRefund, not the method name.
     */
    public void onCancelOrderRefund(boolean isFromOrderDetail) {
        final String Code_LST_Click_CancelOrderRefund = "ClosedAndRefund";
        String spmC;

        if (isFromOrderDetail) {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderDetailSPM, Code_LST_Click_CancelOrderRefund);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderDetail, Code_LST_Click_CancelOrderRefund, spmC);
        } else {
            spmC = String.format("spm=%s.%s.1",Page_LSTOrderListSPM, Code_LST_Click_CancelOrderRefund);
            UTLog.pageButtonClickExtWithPageName(Page_LSTOrderList, Code_LST_Click_CancelOrderRefund, spmC);
        }


    }
}
