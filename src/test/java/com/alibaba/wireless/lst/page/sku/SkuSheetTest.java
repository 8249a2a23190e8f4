/*
 * Opens the sku sheet for seeded offers through SKURouter and checks what it shows, how taps and
 * typing change quantities, totals and prices, and what reaches the gateway's cart. Each test
 * boots the handlers and calls gotoOffer, then skips the first started activity and takes the
 * second, after idling, as the sheet. Several tests wrap the offer detail handler. They read it
 * from the gateway's private handlers map by reflection, register a handler that edits the real
 * answer, and register the original again in finally so later tests see the seeded offer. Tests on
 * 600000001 also clear its SkuOptState, which holds per-offer state such as the saved logistics.
 */
package com.alibaba.wireless.lst.page.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import localgateway.Gateway;

public class SkuSheetTest extends NavPageTest {

    @Test
    public void anAddToCartTapOpensTheSheetAndAddsTheChosenGoods() throws Exception {
        HandlerBoot.boot();
        SKURouter.gotoOffer(app, "600000002");
        next();
        idle(700);
        Activity sheet = next();
        String s = screen(sheet);
        // A single-sku offer opens with one box chosen and shows its stock of 500.
        assertTrue(s, s.contains("纯净水 380ml×24瓶") && s.contains("500箱可售") && s.contains("共1箱"));

        sheet.findViewById(R.id.p_sku_dialog_move_to_cart_tv).performClick();
        idle(500);
        // The toast's words are read from the texts of its own view.
        assertEquals("[已加入进货单]", String.valueOf(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>())));
    }

    /**
     * Native graphics mode gives real text measurement and screen positions, which the layout and
     * text-height checks below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothSkusOfATwoSkuOfferShowAndAreAddedByTaps() throws Exception {
        HandlerBoot.boot();
        SKURouter.gotoOffer(app, "600000001");
        next();
        idle(700);
        Activity sheet = next();
        // Another 100 ms on the main looper lets the window finish its layout before positions are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // as the phone lays out the wrap-content window: the space, the list and the fixed parts fill the screen
        View add = sheet.findViewById(R.id.p_sku_dialog_move_to_cart_tv);
        int[] at = new int[2];
        // The add button must end at the screen's bottom, within one pixel, and be 50 dp tall,
        // which shows that the wrap-content sheet fills the screen.
        add.getLocationOnScreen(at);
        int bottom = ScreenUtil.getScreenHeight(sheet);
        assertTrue("the sheet reaches the screen's bottom, 加入进货单 whole: " + at[1] + "+" + add.getHeight(),
                at[1] + add.getHeight() >= bottom - 1 && at[1] + add.getHeight() <= bottom && add.getHeight() == ScreenUtil.dpToPx(50));
        screen(sheet);
        ViewGroup pager = sheet.findViewById(R.id.p_sku_dialog_sku_list_vp);
        // The pager's first page holds a container with one row per sku, so two rows mean both
        // skus are shown.
        ViewGroup rows = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertTrue(pager.getHeight() > 0 && rows.getChildCount() == 2);
        // Plus is tapped on row 0 twice and on row 1 once: 2 + 1 = 3 boxes in the footer.
        for (int i : new int[] {0, 0, 1}) {
            rows.getChildAt(i).findViewById(R.id.p_sku_dialog_sku_tab_item_adder).performClick();
            idle(100);
        }
        assertTrue(screen(sheet).contains("共3箱"));
        TextView num = rows.getChildAt(0).findViewById(R.id.p_sku_dialog_sku_tab_item_num);
        assertEquals("2", num.getText().toString());
        // The number's text layout must fit within the box's height less its padding, so the 2 is
        // not cut off.
        assertTrue(num.getLayout().getHeight() <= num.getHeight() - num.getPaddingTop() - num.getPaddingBottom());
        View space = sheet.findViewById(R.id.p_sku_dialog_space), body = (View) sheet.findViewById(R.id.p_sku_dialog_total_tv).getParent();
        // The body holding the total must lie below the space view and have a background.
        assertTrue(body.getTop() >= space.getBottom() && body.getBackground() != null);
        assertNotNull(sheet.findViewById(R.id.p_sku_dialog_move_to_cart_tv).getBackground());
        sheet.findViewById(R.id.p_sku_dialog_move_to_cart_tv).performClick();
        idle(500);
        // The cart keeps one line per sku id, holding the quantity tapped on that sku's row.
        assertEquals(2, Gateway.getInstance().store().find("cart", "skuId", "60000000101").getIntValue("quantity"));
        assertEquals(1, Gateway.getInstance().store().find("cart", "skuId", "60000000102").getIntValue("quantity"));
    }

    @Test
    public void aTypedQuantityOnALimitedOfferIsRoundedToTheStepWithinTheStock() throws Exception {
        HandlerBoot.boot();
        // the server's answer for an offer bought in steps of 3, 10 in stock and limited to 20 an order
        java.lang.reflect.Field handlers = Gateway.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Gateway.Handler> all = (java.util.Map<String, Gateway.Handler>) handlers.get(Gateway.getInstance());
        String api = "mtop.1688.lstm.offer.detail.get";
        Gateway.Handler served = all.get(api);
        // The original handler answers first and only its model is edited, so everything except
        // the four set fields stays as seeded.
        Gateway.getInstance().register(api, request -> {
            com.alibaba.fastjson.JSONObject answer = (com.alibaba.fastjson.JSONObject) served.handle(request);
            answer.getJSONObject("model").fluentPut("effectiveStock", "10").fluentPut("multiple", "3").fluentPut("limit", true).fluentPut("limitCount", 20);
            return answer;
        });
        try {
            SKURouter.gotoOffer(app, "600000003");
            next();
            idle(700);
            Activity sheet = next();
            android.widget.EditText num = sheet.findViewById(R.id.p_sku_dialog_sku_tab_item_num);
            num.requestFocus();
            // Worked through: with steps of 3, a stock of 10 and a limit of 20, the most allowed
            // is the largest multiple of 3 not above 10, which is 9. The typed 10 is checked after
            // the box loses focus and the looper idles.
            num.setText("10");
            num.clearFocus();
            idle(100);
            assertEquals("9", num.getText().toString());
        } finally {
            Gateway.getInstance().register(api, served);
        }
    }

    @Test
    public void eachSkuRowShowsTheTierPriceOfItsOwnQuantity() throws Exception {
        HandlerBoot.boot();
        // the server's answer with tier prices: from 3 boxes a box of either sku costs less
        java.lang.reflect.Field handlers = Gateway.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Gateway.Handler> all = (java.util.Map<String, Gateway.Handler>) handlers.get(Gateway.getInstance());
        String api = "mtop.1688.lstm.offer.detail.get";
        Gateway.Handler served = all.get(api);
        Gateway.getInstance().register(api, request -> {
            com.alibaba.fastjson.JSONObject answer = (com.alibaba.fastjson.JSONObject) served.handle(request);
            com.alibaba.fastjson.JSONObject offer = answer.getJSONObject("model");
            // Per sku, one box costs 28.80 or 560.00, and from 3 boxes it costs 26.50 or 540.00.
            String[][] tiers = {{"28.80", "26.50"}, {"560.00", "540.00"}};
            for (int i = 0; i < 2; i++) {
                // Each tier's countAt gives the count from which its promotionPrice applies.
                offer.getJSONArray("skuInfos").getJSONObject(i).put("multiGearPriceModelList", new com.alibaba.fastjson.JSONArray()
                        .fluentAdd(new com.alibaba.fastjson.JSONObject().fluentPut("countAt", 1).fluentPut("promotionPrice", tiers[i][0]))
                        .fluentAdd(new com.alibaba.fastjson.JSONObject().fluentPut("countAt", 3).fluentPut("promotionPrice", tiers[i][1])));
            }
            return answer;
        });
        try {
            SKURouter.gotoOffer(app, "600000001");
            next();
            idle(700);
            Activity sheet = next();
            ViewGroup pager = sheet.findViewById(R.id.p_sku_dialog_sku_list_vp);
            ViewGroup rows = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
            for (int i = 0; i < 3; i++) {
                rows.getChildAt(0).findViewById(R.id.p_sku_dialog_sku_tab_item_adder).performClick();
                idle(100);
            }
            // Row 0 holds 3 boxes and so shows its 3-box price of 26.50, written without trailing
            // zeros. Row 1 was never tapped and keeps its 1-box price of 560, so each row's price
            // follows its own quantity.
            assertEquals("¥26.5", ((TextView) rows.getChildAt(0).findViewById(R.id.p_sku_dialog_sku_tab_item_price)).getText().toString());
            assertEquals("¥560", ((TextView) rows.getChildAt(1).findViewById(R.id.p_sku_dialog_sku_tab_item_price)).getText().toString());
        } finally {
            Gateway.getInstance().register(api, served);
            // The offer's kept state is cleared, so later tests open it fresh.
            com.alibaba.lst.business.sku.SkuOptState.getInstance().clear(600000001L);
        }
    }

    @Test
    public void aTapOnTheQuantityBoxWithoutTypingKeepsTheFastTapTip() throws Exception {
        HandlerBoot.boot();
        SKURouter.gotoOffer(app, "600000002");
        next();
        idle(700);
        Activity sheet = next();
        // the user taps the box, types nothing, then taps plus
        assertTrue(sheet.findViewById(R.id.p_sku_dialog_sku_tab_item_num).requestFocus());
        idle(100);
        // The box was focused first, as a user's tap would focus it, and nothing is typed before
        // plus is tapped.
        sheet.findViewById(R.id.p_sku_dialog_sku_tab_item_adder).performClick();
        idle(500);
        // From the opening 1 box, plus makes 2.
        assertTrue(screen(sheet).contains("共2箱"));
        // Minus goes back to 1. The preference is then read with false as its default, so a
        // missing key passes just as a stored false does.
        sheet.findViewById(R.id.p_sku_dialog_sku_tab_item_decreaser).performClick();
        idle(500);
        // no edit happened, so the user is not remembered as one who types the quantity
        assertEquals("false", app.getSharedPreferences("UserInput", Context.MODE_PRIVATE).getString("input", "false"));
    }

    @Test
    public void anEdlpBudgetIsSharedByTheSkuLines() throws Exception {
        // edlp price 25 for 3 boxes an order: 2 + 1 boxes at 25, the fourth at its own 560
        assertEquals("共4箱    ¥ 635", twoOfEachSku(offer -> {
            // 3 × 25 + 560 = 635: the budget of 3 edlp boxes is counted over both rows together,
            // not per row.
            offer.fluentPut("limitType", "lstedlp").fluentPut("edlpLimitCount", 3);
            offer.getJSONArray("skuInfos").getJSONObject(0).put("discountPrice", "25.00");
        }));
    }

    @Test
    public void linesWithinAPartOriginalPriceLimitKeepTheirPriceWhenTheOrderPassesIt() throws Exception {
        // 3 boxes a line at the low price: 2 and 2 boxes stay at 25 and 500
        assertEquals("共4箱    ¥ 1050", twoOfEachSku(offer -> {
            offer.fluentPut("moreThanPriceType", "MORE_THAN_PART_ORIGINAL_PRICE").fluentPut("limit", false).fluentPut("limitCount", 3);
            offer.getJSONArray("skuInfos").getJSONObject(0).put("discountPrice", "25.00");
            offer.getJSONArray("skuInfos").getJSONObject(1).put("discountPrice", "500.00");
        }));
    }

    @Test
    public void anErrorAnswerWithoutAnOfferShowsTheServersMessage() throws Exception {
        HandlerBoot.boot();
        // the server answers the sheet's request with an error code and no offer
        java.lang.reflect.Field handlers = Gateway.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Gateway.Handler> all = (java.util.Map<String, Gateway.Handler>) handlers.get(Gateway.getInstance());
        String api = "mtop.1688.lstm.offer.detail.get";
        Gateway.Handler served = all.get(api);
        // The answer carries only an error code and a message, with no model at all.
        Gateway.getInstance().register(api, request -> new com.alibaba.fastjson.JSONObject().fluentPut("errorCode", "OFFER_OFFLINE").fluentPut("errorMsg", "商品已下架"));
        try {
            // The native cargo route opens the sheet directly, without SKURouter.
            Activity sheet = go("router://lst_page_native_cargo?offerId=600000002");
            idle(500);
            assertNotNull(ShadowToast.getLatestToast());
            // The toast shows the server's errorMsg word for word.
            assertEquals("[商品已下架]", String.valueOf(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>())));
        } finally {
            Gateway.getInstance().register(api, served);
        }
    }

    @Test
    public void savingTheLogisticsOfTwoSkusAgainKeepsEachStoresAddressAndTime() throws Exception {
        HandlerBoot.boot();
        // the server's answer with each sku sent from its own store
        java.lang.reflect.Field handlers = Gateway.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Gateway.Handler> all = (java.util.Map<String, Gateway.Handler>) handlers.get(Gateway.getInstance());
        String api = "mtop.1688.lstm.offer.detail.get";
        Gateway.Handler served = all.get(api);
        Gateway.getInstance().register(api, request -> {
            com.alibaba.fastjson.JSONObject answer = (com.alibaba.fastjson.JSONObject) served.handle(request);
            com.alibaba.fastjson.JSONObject offer = answer.getJSONObject("model");
            // Each sku names its own store, and that store's entry in logisticsInfoMap gives its
            // address, days and delivery text.
            offer.getJSONArray("skuInfos").getJSONObject(0).put("storeCode", "S1");
            offer.getJSONArray("skuInfos").getJSONObject(1).put("storeCode", "S2");
            offer.put("logisticsInfoMap", new com.alibaba.fastjson.JSONObject()
                    .fluentPut("S1", new com.alibaba.fastjson.JSONObject().fluentPut("storeCode", "S1").fluentPut("sendAddress", "杭州").fluentPut("deliveryTime", 5).fluentPut("deliveryDesc", "5天达"))
                    .fluentPut("S2", new com.alibaba.fastjson.JSONObject().fluentPut("storeCode", "S2").fluentPut("sendAddress", "上海").fluentPut("deliveryTime", 8).fluentPut("deliveryDesc", "8天达")));
            return answer;
        });
        try {
            SKURouter.gotoOffer(app, "600000001");
            next();
            idle(700);
            Activity sheet = next();
            ViewGroup pager = sheet.findViewById(R.id.p_sku_dialog_sku_list_vp);
            ViewGroup rows = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
            for (int i : new int[] {0, 1}) {
                rows.getChildAt(i).findViewById(R.id.p_sku_dialog_sku_tab_item_adder).performClick();
                idle(100);
            }
            // The state object is fetched once and read again after each pause. The test relies on
            // later saves writing into this same object's logisticsInfo.
            com.alibaba.lst.business.sku.SkuOptState.OptState state = com.alibaba.lst.business.sku.SkuOptState.getInstance().getOrCreate(600000001L);
            // the user leaves the sheet twice: each time the logistics the detail page shows are saved
            shown.pause();
            String first = state.logisticsInfo.sendAddress + " " + state.logisticsInfo.deliveryDesc;
            shown.resume();
            shown.pause();
            assertEquals(first, state.logisticsInfo.sendAddress + " " + state.logisticsInfo.deliveryDesc);
            // With both skus chosen, both stores' addresses are joined with 、 in either order. The
            // delivery text is that of the 8-day store, the later of the two.
            assertEquals(new java.util.HashSet<>(Arrays.asList("杭州", "上海")), new java.util.HashSet<>(Arrays.asList(state.logisticsInfo.sendAddress.split("、"))));
            assertTrue(first, first.endsWith(" 8天达"));
            // then keeps only the first sku: its own store's address and time
            shown.resume();
            // Taking sku 1 back to 0 leaves only store S1, so the next save shows that store's own
            // address and days.
            rows.getChildAt(1).findViewById(R.id.p_sku_dialog_sku_tab_item_decreaser).performClick();
            idle(100);
            shown.pause();
            assertEquals("杭州 5天达", state.logisticsInfo.sendAddress + " " + state.logisticsInfo.deliveryDesc);
        } finally {
            Gateway.getInstance().register(api, served);
            com.alibaba.lst.business.sku.SkuOptState.getInstance().clear(600000001L);
        }
    }

    /** Opens the sheet of 600000001 as the server answers it after {@code change}, adds two boxes of each sku, gives the total. */
    private String twoOfEachSku(java.util.function.Consumer<com.alibaba.fastjson.JSONObject> change) throws Exception {
        HandlerBoot.boot();
        java.lang.reflect.Field handlers = Gateway.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Gateway.Handler> all = (java.util.Map<String, Gateway.Handler>) handlers.get(Gateway.getInstance());
        String api = "mtop.1688.lstm.offer.detail.get";
        Gateway.Handler served = all.get(api);
        // The change runs on a real answer for each request, so one consumer may edit offer fields
        // and sku fields together.
        Gateway.getInstance().register(api, request -> {
            com.alibaba.fastjson.JSONObject answer = (com.alibaba.fastjson.JSONObject) served.handle(request);
            change.accept(answer.getJSONObject("model"));
            return answer;
        });
        try {
            SKURouter.gotoOffer(app, "600000001");
            next();
            idle(700);
            Activity sheet = next();
            ViewGroup pager = sheet.findViewById(R.id.p_sku_dialog_sku_list_vp);
            ViewGroup rows = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
            // Rows 0, 0, 1 and 1 are tapped, giving 2 boxes of each sku and 4 in all, which the
            // total text reports first.
            for (int i : new int[] {0, 0, 1, 1}) {
                rows.getChildAt(i).findViewById(R.id.p_sku_dialog_sku_tab_item_adder).performClick();
                idle(100);
            }
            // The total is read while the edited handler is still registered. It is put back only
            // after this return.
            return ((TextView) sheet.findViewById(R.id.p_sku_dialog_total_tv)).getText().toString();
        } finally {
            Gateway.getInstance().register(api, served);
            com.alibaba.lst.business.sku.SkuOptState.getInstance().clear(600000001L);
        }
    }
}
