package com.alibaba.wireless.lst.page.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.ConfirmReceiptRespository;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ConfirmReceiptResultModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.SubmitConfirmReceiptListModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundInfoModel;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundRepository;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundResultModel;

import org.junit.Test;

public class RefundAndReceiptTest extends PageTestBase {

    @Test
    public void refundOffersTheMoneyOfGoodsNotYetSentAndSubmits() throws Exception {
        RefundInfoModel info = await(RefundRepository.provide().fetch("8700000003", null, null).subscribeOn(rx.schedulers.Schedulers.io()));
        assertEquals("true", info.model.success);
        // 3 x 42.00 + 2 x 33.60
        assertEquals("193.20", info.model.bizData.refundMoney);
        assertEquals(4, info.model.bizData.refundReasonList.size());
        assertTrue(info.model.bizData.cannotRefundOrderEntryVOList.isEmpty());

        RefundResultModel result = await(RefundRepository.provide().refund("8700000003", null, "8700000003102",
                "不想要了", "67.20", "").subscribeOn(rx.schedulers.Schedulers.io()));
        assertTrue(result.model.success);
        assertEquals("退款申请已提交", result.model.msgInfo);
    }

    @Test
    public void receivedGoodsCannotBeRefunded() throws Exception {
        RefundInfoModel info = await(RefundRepository.provide().fetch("8700000001", null, null).subscribeOn(rx.schedulers.Schedulers.io()));
        assertEquals("false", info.model.success);
        assertEquals("没有可退款的商品", info.model.msgInfo);
        assertEquals("288.00", info.model.bizData.cannotRefundOrderEntryVOList.get(0).subTotal);
    }

    @Test
    public void deliveredGoodsAreConfirmedOnce() throws Exception {
        QueryReceiptListRequest query = new QueryReceiptListRequest();
        query.groupId = "8700000002";
        ConfirmReceiptResultModel goods = (ConfirmReceiptResultModel) await(ConfirmReceiptRespository.getConfirmReceiptList(query));
        assertEquals(1, goods.model.bizData.orderEntryVOList.size());
        assertEquals("苏打饼干 400g×10袋", goods.model.bizData.orderEntryVOList.get(0).productName);

        SubmitReceiptListRequest submit = new SubmitReceiptListRequest();
        submit.groupId = "8700000002";
        submit.orderEntryIdList = "[\"" + goods.model.bizData.orderEntryVOList.get(0).orderEntryId + "\"]";
        SubmitConfirmReceiptListModel done = (SubmitConfirmReceiptListModel) await(ConfirmReceiptRespository.submitConfirmReceiptList(submit));
        assertEquals("true", done.model.success);

        SubmitConfirmReceiptListModel again = (SubmitConfirmReceiptListModel) await(ConfirmReceiptRespository.submitConfirmReceiptList(submit));
        assertEquals("没有可确认收货的商品", again.model.msgInfo);
        ConfirmReceiptResultModel left = (ConfirmReceiptResultModel) await(ConfirmReceiptRespository.getConfirmReceiptList(query));
        assertTrue(left.model.bizData.orderEntryVOList.isEmpty());
    }
}
