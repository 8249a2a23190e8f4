/*
 * Tests the place-order flow through PlaceOrderRepository and the pages it feeds. process wraps a
 * goods list into the request param, calls the chosen service and waits on the result with await.
 * Some tests read the returned model directly: supplier grouping, freight, the stock error and the
 * commit redirect. Others open PlaceOrderActivity or FreightActivity by router URI and read what
 * they draw. The freight page finds its model by the hash in its route, so the footer click that
 * hands the model on must come before the page is opened.
 */
package com.alibaba.wireless.lst.page.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.placeorder.freight.FreightActivity;
import com.alibaba.wireless.lst.page.placeorder.items.WarehouseFooterItem;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderActivity;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderRepository;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaceOrderTest extends PageTestBase {

    private PlaceOrderModel process(String service, String goods) throws Exception {
        // goods is pasted into the array as raw text, so callers pass one or more JSON objects
        // separated by commas.
        String param = "{\"client\":\"wireless\",\"goodsParams\":[" + goods + "]}";
        return await(PlaceOrderRepository.provide().getPlaceOrderModel(service, param, null, null));
    }

    @Test
    public void confirmGroupsBySupplierAndTheFreightPageListsTheCarriedGoods() throws Exception {
        PlaceOrderModel model = process(PlaceOrderRepository.SERVICE_ORDER_VIEW,
                "{\"offerId\":\"600000003\",\"quantity\":1,\"flow\":\"retail\"},"
                        + "{\"offerId\":\"600000008\",\"quantity\":3,\"flow\":\"retail\"}");
        assertTrue(model.succeed);
        assertEquals("张三", model.receiveAddress.fullName);
        // Both offers land in the first warehouse's entry list, so they are grouped under one
        // supplier.
        assertEquals(2, model.warehouseViewAdaptModelList.get(0).warehouseEntryViewAdaptModelList.size());
        WarehouseEntryModel fruit = model.warehouseViewAdaptModelList.get(0).warehouseEntryViewAdaptModelList.get(0);
        // 1000 is drawn on the freight page as "¥ 10.00", so this sum is in hundredths of the
        // currency unit.
        assertEquals(1000, fruit.sumCarriage);

        WarehouseFooterItem.ChildViewModel footer = new WarehouseFooterItem.ChildViewModel();
        footer.warehouseEntryModel = fruit;
        footer.sumCarriage = fruit.sumCarriage;
        View carriage = new View(app);
        carriage.setTag(fruit);
        // The clicked view is tagged with the entry model, and the footer hands that model on.
        new WarehouseFooterItem(footer).onClick(carriage);
        // the footer hands the model on under the hash its route carries
        FreightActivity page = open(FreightActivity.class, "router://lst_page_placeorder/freight?hash=" + fruit.hashCode());
        idle(300);
        RecyclerView list = page.findViewById(com.alibaba.wireless.lst.page.placeorder.R.id.freight_recycler);
        // total, company, one offer, group desc, divider
        assertEquals(5, list.getAdapter().getItemCount());
        String shown = screen(page);
        assertTrue(shown, shown.contains("¥ 10.00") && shown.contains("果园食品") && shown.contains("橙汁饮料 1L×12瓶"));
    }

    @Test
    public void eachLineShowsItsUnitPriceAndTotalAddingUpToTheGoodsSum() throws Exception {
        PlaceOrderActivity page = open(PlaceOrderActivity.class, "router://lst_page_placeorder/order?service=orderMutilViewService&param="
                + Uri.encode("{\"goodsParams\":[{\"offerId\":\"600000003\",\"quantity\":2},{\"offerId\":\"600000008\",\"quantity\":3}]}"));
        idle(600);
        screen(page);
        RecyclerView list = page.findViewById(R.id.list_placeorder);
        List<String> lines = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView total = list.getChildAt(i).findViewById(R.id.text_price_summery);
            // Only rows that show a line total are lines, so other rows in the list are skipped.
            if (total != null && total.isShown()) {
                assertFalse(list.getChildAt(i).findViewById(R.id.text_promotion_sub_price).isShown()); // no promotion price: its row goes
                lines.add(((TextView) list.getChildAt(i).findViewById(R.id.text_sub_price)).getText() + " " + total.getText());
                // substring(1) strips the leading "¥" before parsing.
                sum = sum.add(new BigDecimal(total.getText().toString().substring(1)));
            }
        }
        // Worked case: 45.60 × 2 = 91.20 and 79.90 × 3 = 239.70, so sum is 330.90.
        assertEquals(Arrays.asList("¥45.60/箱 ¥91.20", "¥79.90/桶 ¥239.70"), lines);
        // the goods' sum is drawn further down the list
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        String shown = screen(page);
        // sum keeps two decimal places from its parts, so it prints as "330.90", matching the
        // drawn goods total.
        assertTrue(shown, shown.contains("商品总额|¥" + sum));
    }

    @Test
    public void freightPageClosesWhenItsModelIsGone() throws Exception {
        // No model is stored under this hash.
        FreightActivity page = open(FreightActivity.class, "router://lst_page_placeorder/freight?hash=12345");
        // the model is looked up on an io thread, then answered on the main looper
        assertTrue(com.alibaba.lst.Boot.waitFor(page::isFinishing));
    }

    @Test
    public void goodsOverStockDisableTheOrderWithTheServerMessage() throws Exception {
        PlaceOrderModel model = process(PlaceOrderRepository.SERVICE_ORDER_COMMIT,
                "{\"offerId\":\"600000007\",\"quantity\":91,\"flow\":\"retail\"}");
        assertFalse(model.succeed);
        assertEquals("disable", model.errorAction);
        assertEquals("库存不足，最多可购买90盒", model.msgInfo);
    }

    @Test
    public void commitPlacesAPendingOrderAndRoutesToIt() throws Exception {
        PlaceOrderModel model = process(PlaceOrderRepository.SERVICE_ORDER_COMMIT,
                "{\"offerId\":\"600000010\",\"quantity\":2,\"flow\":\"retail\"}");
        assertTrue(model.succeed);
        // A successful commit must route to the trade detail page for the new order group.
        assertTrue(model.wirelessRedirectUrl, model.wirelessRedirectUrl.startsWith("router://lst_page_trade/detail?groupId="));
    }
}
