package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.wireless.lst.page.PageTestBase;

import org.junit.Test;

import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class GoodsValidityTest extends PageTestBase {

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
        for (int i = 0; i < 300 && sheet.items == null && sheet.error == null; i++) {
            idle(10);
        }
        return sheet;
    }

    @Test
    public void eachGoodsOfTheOrderGetsAValidityRow() throws Exception {
        Sheet sheet = query("8700000001");
        assertNull(sheet.error);
        assertEquals(1, sheet.items.size());
    }

    @Test
    public void anUnknownOrderShowsTheServerError() throws Exception {
        assertEquals("订单不存在", query("1").error);
    }
}
