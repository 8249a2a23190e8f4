package com.alibaba.wireless.lst.page.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.CBoot;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.sku.eventhandler.DXAddCargoEventHandler;
import com.alibaba.wireless.lst.page.sku.eventhandler.DXPropertySelectedEventHandler;
import com.alibaba.wireless.lst.page.sku.eventhandler.DXQuantityChangedEventHandler;
import com.alibaba.wireless.lst.turbox.ext.dinamic.event.NumChangeEvent;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import org.junit.Test;

import java.util.ArrayList;

import localgateway.Gateway;

public class SkuDxTest extends NavPageTest {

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

    /** A tap in the panel on one of its items, as the renderer hands it to the registered handler. */
    private static void tap(DXRootView panel, long handler, DXEvent event, Object item, Object... args) {
        DXRuntimeContext ctx = new DXRuntimeContext(panel.getRuntimeContext().getEngine(), panel.getContext());
        ctx.setRootView(panel);
        ctx.setSubData(item);
        ctx.getEngine().dispatchEvent(handler, event, args, ctx);
    }

    @Test
    public void aSeriesOffersAddOpensThePanelWhereAPropertyAndAQuantityMakeTheTotalToAdd() throws Exception {
        CBoot.boot();
        new TurboXJob().start(app);
        SKURouter.gotoOffer(app, "600000009");
        next();
        idle(700);
        Activity page = next();
        assertTrue(page instanceof SkuTurboDialog);
        DXRootView panel = panelView(page.getWindow().getDecorView());
        assertEquals("[生抽酱油 500ml×12瓶\n¥42.00/箱]", String.valueOf(texts(panel, new ArrayList<>()))); // as drawn
        JSONObject data = panel.getData().getJSONObject("data");
        assertEquals("酱油", data.getJSONObject("leafPropertyValue").getString("name"));

        JSONObject vinegar = data.getJSONObject("secondPropertyValue").getJSONObject("prop").getJSONArray("propValues").getJSONObject(1);
        tap(panel, DXPropertySelectedEventHandler.DX_EVENT_PROPERTYSELECTED, new DXEvent(0), vinegar, "leafProperty");
        assertEquals("醋", data.getJSONObject("leafPropertyValue").getString("name"));

        NumChangeEvent plus = new NumChangeEvent(0);
        plus.type = 1;
        plus.quantity = 2;
        tap(panel, DXQuantityChangedEventHandler.DX_EVENT_QUANTITYCHANGED, plus,
                vinegar.getJSONObject("prop").getJSONArray("propValues").getJSONObject(0));
        assertEquals("2", data.getString("totalCount"));
        assertEquals("67.20", data.getString("totalPrice"));

        int before = quantityInCart("600000012");
        tap(panel, DXAddCargoEventHandler.DX_EVENT_ADDCARGO, new DXEvent(0), null, data.getJSONObject("addCargoOfferDict"));
        assertTrue(Boot.waitFor(() -> quantityInCart("600000012") == before + 2));
    }

    private static int quantityInCart(String offerId) {
        int quantity = 0;
        for (Object o : Gateway.getInstance().store().list("cart")) {
            if (offerId.equals(((JSONObject) o).getString("offerId"))) {
                quantity += ((JSONObject) o).getIntValue("quantity");
            }
        }
        return quantity;
    }
}
