/*
 * Follows a series offer from the detail page's add button into the sku panel drawn by DX. In that
 * panel two properties each keep their own quantity and the footer totals them, and the test
 * checks that adding puts both counts into the gateway's cart. The buyer is logged in, and full
 * permission must be fetched by the hot start job before the detail page opens. panelView finds
 * the first DXRootView in a depth-first walk. quantityInCart sums every cart line of an offer, so
 * the final check compares against counts taken before the add.
 */
package com.alibaba.wireless.lst.page.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.hotstart.UserInfoHotStartJob;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.widget.R;
import com.taobao.android.dinamicx.DXRootView;

import org.junit.Test;

import java.util.ArrayList;

import localgateway.Gateway;

public class SkuDxTest extends NavPageTest {

    /**
     * Returns null when there is no DXRootView anywhere under v. Children are searched in index
     * order, and a match is returned before later siblings are looked at.
     */
    private static DXRootView panelView(View v) {
        if (v instanceof DXRootView) {
            return (DXRootView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DXRootView found = panelView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSeriesOffersAddOpensThePanelWhereAPropertyAndAQuantityMakeTheTotalToAdd() throws Exception {
        HandlerBoot.boot();
        Boot.login(app); // the seed buyer, whose account (may he buy) is fetched as when the app comes back
        new UserInfoHotStartJob().start(app);
        // Waits until the user state reports full permission, as filled in by the hot start job.
        // Only then is the detail page opened.
        assertTrue(Boot.waitFor(UserStates.get()::hasFullPermission));
        new TurboXJob().start(app);
        assertTrue(go("router://lst_page_detail?offerId=600000009").findViewById(R.id.actionButton).performClick()); // its 加入进货单
        // The tap starts two activities: the first is skipped, and the second, taken after the
        // idle, is the sku dialog.
        next();
        idle(700);
        Activity page = next();
        assertTrue(page instanceof SkuTurboDialog);
        DXRootView panel = panelView(page.getWindow().getDecorView());
        // The panel opens with no quantities, so the footer reads 0 pieces costing 0.
        assertEquals("[酱油, 醋, 生抽酱油 500ml×12瓶\n¥42.00/箱, -, 0, +, 共0件 ¥0  加入进货单]", String.valueOf(texts(panel, new ArrayList<>())));
        int soy = quantityInCart("600000009");
        int vinegar = quantityInCart("600000012");

        for (int i = 0; i < 3; i++) {
            assertTrue(click(panel, "+")); // 酱油: each + counts on from the number shown
        }
        assertEquals("3", ((EditText) panel.findViewById(R.id.p_sku_dialog_sku_tab_item_num)).getText().toString());
        // Worked through: three taps of + give soy sauce 3 and - brings it to 2. Switching to
        // vinegar shows vinegar's own 0, while the footer keeps 2 boxes at 42.00, which is 84.00.
        assertTrue(click(panel, "-"));
        assertTrue(click(panel, "醋")); // 醋 has its own number
        assertEquals("[酱油, 醋, 老陈醋 420ml×12瓶\n¥33.60/箱, -, 0, +, 共2件 ¥84.00  加入进货单]", String.valueOf(texts(panel, new ArrayList<>())));
        EditText quantity = panel.findViewById(R.id.p_sku_dialog_sku_tab_item_num); // one of 醋, typed
        quantity.requestFocus();
        // The box is focused before the text is set and unfocused after it, so the typed 1 takes
        // effect when focus leaves. The total then becomes 2 × 42.00 + 1 × 33.60 = 117.60 for 3
        // pieces.
        quantity.setText("1");
        quantity.clearFocus();
        assertTrue(click(panel, "酱油"));
        assertEquals("[酱油, 醋, 生抽酱油 500ml×12瓶\n¥42.00/箱, -, 2, +, 共3件 ¥117.60  加入进货单]", String.valueOf(texts(panel, new ArrayList<>())));

        assertTrue(click(panel, "共3件 ¥117.60  加入进货单"));
        // Cart counts are compared with those taken before the add, so lines that earlier tests
        // left for these offers do not upset the check.
        assertTrue(Boot.waitFor(() -> quantityInCart("600000009") == soy + 2 && quantityInCart("600000012") == vinegar + 1));
    }

    private static int quantityInCart(String offerId) {
        // Several cart lines for one offer are summed, and an offer with no lines gives 0.
        int quantity = 0;
        for (Object o : Gateway.getInstance().store().list("cart")) {
            if (offerId.equals(((JSONObject) o).getString("offerId"))) {
                quantity += ((JSONObject) o).getIntValue("quantity");
            }
        }
        return quantity;
    }
}
