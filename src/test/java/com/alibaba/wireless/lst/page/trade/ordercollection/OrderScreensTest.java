package com.alibaba.wireless.lst.page.trade.ordercollection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.trade.ordersearchresult.OrderSearchResultActivity;

import org.junit.Test;

public class OrderScreensTest extends PageTestBase {

    private String shown(Class<? extends Activity> c, String url) throws InterruptedException {
        Activity page = open(c, url);
        idle(500);
        return screen(page);
    }

    @Test
    public void theStatusTabListsOnlyOrdersOfThatStatus() throws Exception {
        String shown = shown(OrderCollectionActivity.class, "router://lst_page_trade/list?status=succeed");
        assertTrue(shown, shown.contains("交易成功") && shown.contains("合计：¥288.00"));
        assertFalse(shown, shown.contains("等待卖家发货"));
    }

    @Test
    public void searchResultsHoldOnlyOrdersMatchingTheKeyword() throws Exception {
        String shown = shown(OrderSearchResultActivity.class, "router://lst_page_trade/ordersearchresult?searchKeyWord=%E9%85%B1%E6%B2%B9");
        assertTrue(shown, shown.contains("合计：¥193.20"));
        assertFalse(shown, shown.contains("合计：¥288.00"));
    }
}
