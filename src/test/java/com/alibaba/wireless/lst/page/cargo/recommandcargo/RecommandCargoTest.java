/*
 * Opens the recommended-goods page for a signed-in buyer and checks two listed goods and a total.
 * It taps add-to-cart, then checks the dialog reporting two kinds of goods added and that one
 * offer's cart quantity rose by three. The gateway's cart list is copied first and refilled in
 * finally, so the shared store is left as it was found.
 */
package com.alibaba.wireless.lst.page.cargo.recommandcargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.wireless.lst.page.PageTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import localgateway.Gateway;

public class RecommandCargoTest extends PageTestBase {

    @Test
    @Config(qualifiers = "h2000dp")
    public void theRecommendedGoodsShowAndTheCheckedOnesGoIntoTheCart() throws Exception {
        Boot.services();
        Boot.login(app);
        JSONArray cart = Gateway.getInstance().store().list("cart");
        // A JSON round trip makes a separate copy; cart is kept so that the finally block can
        // clear and refill that same list.
        JSONArray before = JSON.parseArray(cart.toJSONString());
        JSONObject had = Gateway.getInstance().store().find("cart", "offerId", "600000006");
        // A missing cart entry counts as zero held, so the expected quantity after the add is held
        // + 3: for example, 0 held gives 3 and 2 held gives 5.
        int held = had == null ? 0 : had.getIntValue("quantity");
        try {
            RecommandCargoActivity page = open(RecommandCargoActivity.class, "router://lst_page_recommand_cargo");
            idle(800);
            String shown = screen(page);
            assertTrue(shown, shown.contains("纯净水 380ml×24瓶") && shown.contains("夹心饼干 100g×30包") && shown.contains("¥207.50"));
            assertTrue(click(page.getWindow().getDecorView(), "加入进货单"));
            idle(500);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).contains("已成功加入2种商品到进货单"));
            assertEquals(held + 3, Gateway.getInstance().store().find("cart", "offerId", "600000006").getIntValue("quantity"));
        } finally {
            cart.clear();
            cart.addAll(before);
        }
    }
}
