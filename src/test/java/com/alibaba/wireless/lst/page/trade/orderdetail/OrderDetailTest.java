package com.alibaba.wireless.lst.page.trade.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.trade.events.AddFeedbackCommitEvent;

import org.junit.Test;

import localgateway.Gateway;

public class OrderDetailTest extends PageTestBase {

    private OrderDetailActivity detail(String groupId) throws InterruptedException {
        OrderDetailActivity page = open(OrderDetailActivity.class, "router://lst_page_trade/detail?groupId=" + groupId);
        idle(500);
        return page;
    }

    @Test
    public void theDetailShowsReceiverGoodsAndTotal() throws Exception {
        String shown = screen(detail("8700000001"));
        assertTrue(shown, shown.contains("张三") && shown.contains("天然矿泉水 550ml×24瓶") && shown.contains("x10")
                && shown.contains("总计：¥288.00"));
    }

    @Test
    public void aBuyerMessageIsSavedOnTheSellersOrder() throws Exception {
        OrderDetailActivity page = detail("8700000003");
        AddFeedbackCommitEvent.dispatch(page, "87000000031", "周末送货");
        idle(500);
        JSONObject order = Gateway.getInstance().store().find("orders", "groupId", "8700000003");
        assertEquals("周末送货", order.getJSONArray("warehouses").getJSONObject(0).getString("buyerFeedback"));
    }
}
