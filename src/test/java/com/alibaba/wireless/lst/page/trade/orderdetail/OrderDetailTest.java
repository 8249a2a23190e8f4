package com.alibaba.wireless.lst.page.trade.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderRepository;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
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
        assertTrue(shown, shown.contains("张三") && shown.contains("天然矿泉水 550ml×24瓶") && shown.contains("x10|¥288.00") && shown.contains("¥28.80/箱")
                && shown.contains("总计：¥288.00"));
    }

    @Test
    public void anOrderPlacedWithThePlatformCouponShowsItsMoneyRowsAndTheCouponOnItsDetail() throws Exception {
        PlaceOrderModel placed = await(PlaceOrderRepository.provide().getPlaceOrderModel(PlaceOrderRepository.SERVICE_ORDER_COMMIT,
                "{\"client\":\"wireless\",\"goodsParams\":[{\"offerId\":\"600000010\",\"quantity\":1,\"flow\":\"retail\"}],"
                        + "\"pageMoneyItemAdaptParamList\":[{\"itemKey\":\"sumLSTCouponFee\",\"fee\":-500,\"selected\":1}]}", null, null));
        OrderDetailActivity page = open(OrderDetailActivity.class, placed.wirelessRedirectUrl);
        idle(500);
        String shown = screen(page);
        assertTrue(shown, shown.contains("商品总额|¥55.00|运费|¥10.00|实付款|¥60.00|平台红包|-¥5.00"));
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
