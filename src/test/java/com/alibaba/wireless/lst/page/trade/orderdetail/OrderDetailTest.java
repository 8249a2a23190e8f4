/*
 * Checks the order detail page: its receiver, goods and money rows, a buyer's message saved to the
 * local gateway store, and a message draft that must survive RecyclerView row reuse. Two tests
 * first place an order through PlaceOrderRepository and open the detail through the redirect URL
 * it returns, so the page shows exactly that order. The scroll test shrinks the list by hand to
 * 150 px high, so rows must leave the screen and be bound again.
 */
package com.alibaba.wireless.lst.page.trade.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderRepository;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.trade.R;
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
        // One unit of offer 600000010 is committed with the platform coupon selected at a fee of
        // -500; the detail must show 55.00 goods plus 10.00 freight minus 5.00, giving 60.00 paid.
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
        // The second argument names the seller's order inside group 8700000003; the stored order
        // is then read straight from the gateway store, and the message must sit on its first
        // warehouse.
        AddFeedbackCommitEvent.dispatch(page, "87000000031", "周末送货");
        idle(500);
        JSONObject order = Gateway.getInstance().store().find("orders", "groupId", "8700000003");
        assertEquals("周末送货", order.getJSONArray("warehouses").getJSONObject(0).getString("buyerFeedback"));
    }

    @Test
    public void aDraftTypedForOneSellerStaysWhenTheListScrollsToTheOthersBox() throws Exception {
        // Three offers go into one order so that the detail has more than one seller's message
        // box.
        PlaceOrderModel placed = await(PlaceOrderRepository.provide().getPlaceOrderModel(PlaceOrderRepository.SERVICE_ORDER_COMMIT,
                "{\"client\":\"wireless\",\"goodsParams\":[{\"offerId\":\"600000001\",\"quantity\":1,\"flow\":\"retail\"},"
                        + "{\"offerId\":\"600000005\",\"quantity\":1,\"flow\":\"retail\"},{\"offerId\":\"600000006\",\"quantity\":1,\"flow\":\"retail\"}]}", null, null));
        OrderDetailActivity page = open(OrderDetailActivity.class, placed.wirelessRedirectUrl);
        idle(500);
        // a short window, so a message box scrolls out of sight and its row is used again further down
        RecyclerView list = page.findViewById(R.id.recycler_view);
        lay(list);
        // A skip of -1 matches no adapter position, so the first box found near the top is taken.
        EditText first = messageBox(list, 20, -1);
        int firstRow = list.getChildAdapterPosition((View) first.getParent());
        first.setText("上午送货");
        // Skipping the first box's row makes the scroll go on down to another seller's box.
        EditText second = messageBox(list, 20, firstRow);
        second.setText("下午送货");
        // Scrolling back up with a negative step while skipping the second box's row must land on
        // the first box's position, showing the draft typed there even if its view was reused.
        EditText again = messageBox(list, -20, list.getChildAdapterPosition((View) second.getParent()));
        assertEquals(firstRow, list.getChildAdapterPosition((View) again.getParent()));
        assertEquals("上午送货", again.getText().toString());
    }

    private void lay(RecyclerView list) throws InterruptedException {
        // Measures and lays out exactly 1080×150 and then idles; messageBox calls this after each
        // scroll so the children reflect the new offset.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 150);
        idle(50);
    }

    /** Scrolls by step until a seller's message box other than the one in row skip shows at the top. */
    private EditText messageBox(RecyclerView list, int step, int skip) throws InterruptedException {
        // At most 200 steps, e.g. 200 × 20 = 4000 px, before it gives up with an AssertionError.
        for (int i = 0; i < 200; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                EditText box = row.findViewById(R.id.text_add_feedback);
                // A row counts as at the top when its top edge lies from 0 to just under half the
                // height, 0 to 74 for a 150 px list; rows cut off above the top are passed over.
                if (box != null && list.getChildAdapterPosition(row) != skip && row.getTop() >= 0 && row.getTop() < list.getHeight() / 2) {
                    return box;
                }
            }
            list.scrollBy(0, step);
            lay(list);
        }
        throw new AssertionError("no message box");
    }
}
