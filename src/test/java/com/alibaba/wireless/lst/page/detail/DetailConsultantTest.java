/*
 * Covers the advisor tab on the offer detail page. The tab appears only for a signed-in buyer
 * viewing an offer that has advisor data, and its template card shows profit figures per trading
 * area. detail opens the page by router link, tabs reads the labels from the title strip, and
 * advisor walks the view tree to the card's root. A bus event tied to the page instance switches
 * the trading area, and the card's data is read again.
 */
package com.alibaba.wireless.lst.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.login4android.Login;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DetailConsultantTest extends NavPageTest {

    private DetailActivity detail(String offerId) throws Exception {
        Boot.services();
        return (DetailActivity) go("router://lst_page_detail?offerId=" + offerId);
    }

    private static List<String> tabs(DetailActivity page) {
        return texts(page.findViewById(R.id.titles_layout), new ArrayList<>());
    }

    /**
     * Depth-first search: it returns the view itself if it is a template root named
     * lst_detail_consultant, otherwise the first match among its children in order, and null when
     * none matches. A view that is not a ViewGroup has no children, so the loop condition ends the
     * search at once.
     */
    private static DXRootView advisor(View v) {
        if (v instanceof DXRootView && "lst_detail_consultant".equals(((DXRootView) v).getDxTemplateItem().name)) {
            return (DXRootView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DXRootView found = advisor(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSignedInBuyerOpensTheAdvisorTabAndSwitchesTradingArea() throws Exception {
        Boot.services();
        Boot.login(app);
        DetailActivity page = detail("600000005");
        List<String> tabs = tabs(page);
        assertTrue(String.valueOf(tabs), tabs.contains("参谋"));
        ((ViewGroup) page.findViewById(R.id.titles_layout)).getChildAt(tabs.indexOf("参谋")).performClick();
        idle(300);
        JSONObject shown = advisor(page.getWindow().getDecorView()).getData();
        assertEquals("文三路商圈", shown.getString("tradingAreaName"));
        // 10 bags sold at 5.50 each against a purchase price of 39.50 a box
        assertEquals("15.50", shown.getString("profit"));
        // 15.50 profit over the 55.00 taken for ten bags is 28.18%, shown rounded to one decimal
        // as 28.2%.
        assertEquals("28.2%", shown.getString("profitRate"));

        // Appending the page's hashCode ties the event to this page instance; the payload is the
        // id of the trading area to switch to.
        EasyRxBus.with("event_detail_consultant_request" + page.hashCode()).publish(Object.class, "ta-330106-02");
        idle(300);
        shown = advisor(page.getWindow().getDecorView()).getData();
        assertEquals("古荡商圈", shown.getString("tradingAreaName"));
        assertEquals("10.50", shown.getString("profit"));
    }

    @Test
    public void noAdvisorTabForAnOfferWithoutAdvisorDataOrASignedOutBuyer() throws Exception {
        Boot.services();
        Boot.login(app);
        List<String> tabs = tabs(detail("600000001"));
        assertTrue(String.valueOf(tabs), tabs.contains("商品") && !tabs.contains("参谋"));
        // Reopening, while signed out, the offer that did have the tab shows that the tab also
        // depends on being signed in, not only on the offer's data.
        Login.logout();
        tabs = tabs(detail("600000005"));
        assertTrue(String.valueOf(tabs), tabs.contains("商品"));
        assertFalse(String.valueOf(tabs), tabs.contains("参谋"));
    }
}
