/*
 * Runs the order actions from the detail page against the local gateway. The tests cancel an
 * unpaid order through a confirm dialog, rebuy an order's goods into the cart, and retry a rebuy
 * whose first call timed out. The detail helper starts the activity info provider job, opens the
 * page and draws it, so its buttons can be found by their text. Results are read both from the
 * latest dialog Robolectric recorded and from the orders and cart records in the gateway store.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ActivityInfoProviderJob;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderRepository;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import localgateway.Gateway;

public class OrderOperationsTest extends PageTestBase {

    private OrderDetailActivity detail(String url) throws Exception {
        new ActivityInfoProviderJob().start(app);
        OrderDetailActivity page = open(OrderDetailActivity.class, url);
        idle(500);
        screen(page);
        return page;
    }

    @Test
    public void anUnpaidOrderIsCancelledFromItsDetailAfterConfirm() throws Exception {
        PlaceOrderModel placed = await(PlaceOrderRepository.provide().getPlaceOrderModel(PlaceOrderRepository.SERVICE_ORDER_COMMIT,
                "{\"client\":\"wireless\",\"goodsParams\":[{\"offerId\":\"600000006\",\"quantity\":1,\"flow\":\"retail\"}]}", null, null));
        // The new order's groupId is taken from the redirect URL so that its store record can be
        // looked up after cancelling.
        String groupId = Uri.parse(placed.wirelessRedirectUrl).getQueryParameter("groupId");
        OrderDetailActivity page = detail(placed.wirelessRedirectUrl);
        assertTrue(screen(page), click(page.getWindow().getDecorView(), "取消订单"));
        idle(100);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(screen(page), texts(confirm, new java.util.ArrayList<>()).contains("确定取消该订单吗？"));
        // The confirm button is found by the platform's OK string; after the tap, the stored
        // status must be closed and the page must redraw the closed state.
        assertTrue(click(confirm, app.getString(android.R.string.ok)));
        idle(500);
        assertEquals("closed", Gateway.getInstance().store().find("orders", "groupId", groupId).getString("status"));
        assertTrue(screen(page), screen(page).contains("交易关闭"));
    }

    @Test
    public void rebuyPutsTheOrdersGoodsBackIntoTheCart() throws Exception {
        JSONObject had = Gateway.getInstance().store().find("cart", "offerId", "600000001");
        // A missing cart entry counts as quantity 0, so the expected total is before plus the 10
        // units of order 8700000001: 0 + 10 = 10, or 3 + 10 = 13.
        int before = had == null ? 0 : had.getIntValue("quantity");
        OrderDetailActivity page = detail("router://lst_page_trade/detail?groupId=8700000001");
        assertTrue(screen(page), click(page.getWindow().getDecorView(), "再次购买"));
        idle(500);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new java.util.ArrayList<>()).contains("已加入进货单"));
        assertEquals(before + 10, Gateway.getInstance().store().find("cart", "offerId", "600000001").getIntValue("quantity"));
    }

    @Test
    public void retryingARebuyThatTimedOutKeepsTheGoodsAlreadyInTheCart() throws Exception {
        // Reads the gateway's private handlers map by reflection so the stub can remove itself;
        // its key is the API name and the version joined by $.
        java.lang.reflect.Field handlers = Gateway.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        final java.util.Map<?, ?> map = (java.util.Map<?, ?>) handlers.get(Gateway.getInstance());
        // the first rebuy answers only after the app has given up waiting; later ones go to the usual handler
        Gateway.getInstance().register("mtop.lst.buyer.rebuy", "1.0", request -> {
            // Because the stub removes its own entry on the first call, only that call sleeps;
            // after 8000 ms it throws a system timeout error.
            map.remove("mtop.lst.buyer.rebuy$1.0");
            try {
                Thread.sleep(8000);
            } catch (InterruptedException ignored) {
            }
            throw new Gateway.ApiException("FAIL_SYS_TIMEOUT", "timeout");
        });
        try {
            OrderDetailActivity page = detail("router://lst_page_trade/detail?groupId=8700000001");
            assertTrue(screen(page), click(page.getWindow().getDecorView(), "再次购买"));
            // 8500 ms covers the 8000 ms stall, so the retry dialog is already up when it is
            // looked for.
            idle(8500);
            View retry = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(click(retry, app.getString(com.alibaba.wireless.lst.page.trade.R.string.rebuy_button_retry)));
            idle(1000);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new java.util.ArrayList<>()).contains("已加入进货单"));
            JSONObject kept = Gateway.getInstance().store().find("cart", "offerId", "600000012");
            // Offer 600000012 must still be in the cart with quantity 2 after the retried rebuy;
            // if it is gone or has another count, the assert fails with the message.
            assertTrue("the cart was emptied", kept != null && kept.getIntValue("quantity") == 2);
        } finally {
            // Runs even when an assert fails, so the stub never outlives this test.
            map.remove("mtop.lst.buyer.rebuy$1.0");
        }
    }
}
