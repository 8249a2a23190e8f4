/*
 * Exercises the order list, the search results and the tap paths that leave them, on laid-out
 * activities. Most tests open the list for the succeed status, wait, and call screen before
 * looking up views, since positions and sizes are read from the drawn layout. The tap helper sends
 * a real down and up touch pair at a view's centre, so it tests the hit area as drawn rather than
 * calling performClick. The text helper finds a view by exact text with a depth-first walk.
 */
package com.alibaba.wireless.lst.page.trade.ordercollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;
import com.alibaba.wireless.lst.page.trade.ordersearchresult.OrderSearchResultActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class OrderScreensTest extends NavPageTest {

    /**
     * Opens the activity, gives it time to load, and returns what screen reports for it.
     */
    private String shown(Class<? extends Activity> c, String url) throws InterruptedException {
        Activity page = open(c, url);
        idle(500);
        return screen(page);
    }

    @Test
    public void theStatusTabListsOnlyOrdersOfThatStatus() throws Exception {
        Activity list = open(OrderCollectionActivity.class, "router://lst_page_trade/list?status=succeed");
        idle(500);
        String shown = screen(list);
        assertTrue(shown, shown.contains("交易成功") && shown.contains("合计：¥288.00"));
        assertFalse(shown, shown.contains("等待卖家发货"));
        // getLocationOnScreen fills [x, y]; comparing index 1 checks that the tab strip's top lies
        // above the pager's top.
        int[] tabs = new int[2], pages = new int[2];
        list.findViewById(R.id.tabs_title).getLocationOnScreen(tabs);
        list.findViewById(R.id.view_pager).getLocationOnScreen(pages);
        assertTrue("tabs under the title bar, above the list", tabs[1] < pages[1]);
        // The goods row's quantity text; its parent holds both the quantity and the picture, and a
        // zero height would mean either one was not drawn.
        View quantity = text(list.getWindow().getDecorView(), "x10箱");
        View goods = (View) quantity.getParent();
        assertTrue("the goods row draws its picture and quantity",
                quantity.getHeight() > 0 && goods.findViewById(R.id.iv_icon).getHeight() > 0);
    }

    @Test
    public void theTitleBarsSearchIconOpensOrderSearchAndItsBackClosesTheList() throws Exception {
        Activity list = go("router://lst_page_trade/list?status=succeed");
        idle(500);
        screen(list);
        View back = list.findViewById(R.id.v5_common_return);
        ViewGroup menus = list.findViewById(R.id.layout_normal);
        // The menu group must start to the right of the back button's right edge before its first
        // child, the search icon, is tapped.
        assertTrue("the search and filter icons sit at the bar's right", menus.getLeft() > back.getRight());
        tap(list, menus.getChildAt(0));
        // getNextStartedActivity pops the started intent, so the null check below sees only what
        // the back tap started.
        assertTrue(Shadows.shadowOf(app).getNextStartedActivity().getData().toString().endsWith("/ordersearch"));
        tap(list, back);
        assertTrue("the back where it is drawn closes the list", list.isFinishing());
        // Back must finish the list without starting anything.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewLinkToTheOpenListSelectsItsStatusTab() throws Exception {
        Activity list = go("router://lst_page_trade/list?status=succeed");
        // Delivers a new intent to the already open list instead of starting another; the pending
        // status must select pager page 1, the second tab.
        shown.newIntent(navTo("router://lst_page_trade/list?status=pending"));
        idle(300);
        assertEquals(1, ((ViewPager) list.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** A finger's tap at the middle of the view, where it is drawn on the screen. */
    private void tap(Activity page, View v) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre of the view in window coordinates: an 80×60 view at (40, 100) is tapped at
        // (80, 130).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Both events share one down time and event time, a tap with no movement; they go to the
        // decor view so that normal dispatch picks the target.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        idle(100);
    }

    private static View text(View v, String text) {
        // Matches the whole text, not a substring; the first match in pre-order wins, and null
        // comes back when nothing matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTapOnAnOrderCardOpensThatOrdersDetail() throws Exception {
        Activity list = go("router://lst_page_trade/list?status=succeed");
        idle(500);
        screen(list);
        View card = text(list.getWindow().getDecorView(), "合计：¥288.00");
        // Climbs from the total's text to the nearest ancestor with a click listener, which is the
        // card.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Activity detail = next();
        assertTrue(detail instanceof OrderDetailActivity);
        // The detail must show the same goods and total as the card that was tapped.
        assertTrue(screen(detail), screen(detail).contains("天然矿泉水 550ml×24瓶") && screen(detail).contains("总计：¥288.00"));
    }

    @Test
    public void searchResultsHoldOnlyOrdersMatchingTheKeyword() throws Exception {
        // The keyword is URL-encoded in the query; only the order totalling 193.20 matches it, and
        // the 288.00 order must not appear.
        String shown = shown(OrderSearchResultActivity.class, "router://lst_page_trade/ordersearchresult?searchKeyWord=%E9%85%B1%E6%B2%B9");
        assertTrue(shown, shown.contains("合计：¥193.20"));
        assertFalse(shown, shown.contains("合计：¥288.00"));
    }
}
