/*
 * Checks the order search box: an empty search keeps the page open and shows a toast asking for
 * input, while a typed keyword closes the page on its way to the results.
 */
package com.alibaba.wireless.lst.page.trade.ordersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.trade.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderSearchTest extends PageTestBase {

    @Test
    public void aKeywordSearchLeavesForTheResultsAndAnEmptyOneAsksForInput() throws Exception {
        OrderSearchActivity page = open(OrderSearchActivity.class, "router://lst_page_trade/ordersearch");
        // Nothing is typed yet, so the toast must be the prompt and the page must not finish.
        page.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.et_search)).setText("饼干");
        page.findViewById(R.id.tv_search).performClick();
        idle(100);
        assertTrue(page.isFinishing());
    }
}
