/*
 * Checks the goods validity flow in two ways. The first goes through the screens: it opens a
 * received order's detail, follows its validity link to the validity page and reads the popup
 * sheet. The second runs the presenter directly against a Sheet stub and waits until either the
 * content callback or the error callback has stored something.
 */
package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common.core.launch.jobs.IconFontJob;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.trade.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class GoodsValidityTest extends NavPageTest {

    /**
     * Stub view: each callback only stores its argument, so a null field means that callback has
     * not run.
     */
    static class Sheet implements GoodsValidity.GoodsValidityView {
        List<AbstractFlexibleItem> items;
        String error;

        @Override
        public void updateContentView(List<AbstractFlexibleItem> items) {
            this.items = items;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }
    }

    private Sheet query(String groupId) throws InterruptedException {
        Sheet sheet = new Sheet();
        GoodsValidityRequest request = new GoodsValidityRequest();
        request.put("groupId", groupId);
        new GoodsValidityPresenter(sheet).getGoodsValidityFlexibleItems(request);
        // Polls at most 300 times with 10 ms idles, about 3 seconds, and stops as soon as items or
        // an error is set; if neither arrives, the sheet comes back with both fields null.
        for (int i = 0; i < 300 && sheet.items == null && sheet.error == null; i++) {
            idle(10);
        }
        return sheet;
    }

    @Test
    public void theValidityLinkOfAReceivedOrdersGoodsOpensTheirValiditySheet() throws Exception {
        new IconFontJob().start(app);
        Activity detail = go("router://lst_page_trade/detail?groupId=8700000001");
        screen(detail);
        View link = detail.findViewById(R.id.layout_order_item_goods_validity);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertTrue(((TextView) link).getText().toString().startsWith("商品效期"));
        link.performClick();
        Activity validity = next();
        // The link must carry the same groupId on to the validity route; startsWith allows further
        // query parameters after it.
        assertTrue(validity.getIntent().getDataString().startsWith("router://lst_page_trade/goodsvalidity?groupId=8700000001"));
        idle(300);
        List<String> sheet = texts(popup(), new ArrayList<>());
        // The drawn texts go into the assert message, so a failure shows what the sheet held
        // instead.
        assertTrue(sheet.toString(), sheet.contains("商品效期") && sheet.contains("365天") && sheet.contains("10箱"));
    }

    @Test
    public void anUnknownOrderShowsTheServerError() throws Exception {
        assertEquals("订单不存在", query("1").error);
    }
}
